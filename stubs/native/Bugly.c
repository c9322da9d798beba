/* Stand-in for the native library libBugly.so (Bugly's native crash handler), which MainActivity's static block loads: it exports nothing. */
