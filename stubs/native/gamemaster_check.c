/* Stand-in for the native library libgamemaster_check.so, which MainActivity's static block loads: it exports nothing. */
