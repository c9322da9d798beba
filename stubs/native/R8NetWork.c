/* Stand-in for the native library libR8NetWork.so, which MainActivity's static block loads: it exports nothing. */
