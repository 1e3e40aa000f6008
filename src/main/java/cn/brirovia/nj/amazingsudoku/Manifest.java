/*
 * Holds the package's custom permission name as a compile-time string constant.
 */
package cn.brirovia.nj.amazingsudoku;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="cn.brirovia.nj.amazingsudoku.permission.C2D_MESSAGE";
    }
}
