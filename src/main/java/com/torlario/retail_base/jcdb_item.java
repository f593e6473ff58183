package com.torlario.retail_base;

/**
 * Holds an id with a semicolon-separated name; its text form is the first name segment.
 */
class jcdb_item {
        private int id;private String allName;
        public  jcdb_item (int id, String allName) {
            this.id = id;
            this.allName = allName;
        }
        public int get_id() {
            return id;
        }

        @Override
        public final String toString() {
        	// The full name keeps all segments; only the part before the first ";" is displayed,
        	// and a name without ";" is shown whole.
        	String[] name = allName.split(";");
            return name[0];
        }
        public String get_all_name(){
        	return allName;
        }
    }
