package com.zallenix.app;

import android.app.Application;

/**
 * Application base of the library; apps extend it and set up the shared helpers in onCreate.
 */
public class BaseApp extends Application {
}
