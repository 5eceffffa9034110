package kale.adapter;

public final class R {
    public static final class id {
        public static final int tag_item = 2131492876;
        public static final int tag_item_type = 2131492877;
    }
}
