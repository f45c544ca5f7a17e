package com.jaltanex.anveshijain.models;

/**
 * The greeting occasions a customer can pick from.
 */
public class OccasionList {

    public String message;
    public Data data;

    public static class Data {
        /**
         * Written with the package name because the nested class List hides java.util.List here.
         */
        public java.util.List<List> list;

        /**
         * One occasion; is_other asks the customer to type the occasion's name.
         */
        public static class List {
            public String _id;
            public String name;
            public Photo photo;
            public boolean is_other;
        }
    }
}
