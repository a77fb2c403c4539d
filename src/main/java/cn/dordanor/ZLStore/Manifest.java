/*
 * Declares the custom JPush message permission name as a string constant.
 */
package cn.dordanor.ZLStore;

public final class Manifest {
    public static final class permission {
        /*JPush 权限*/
        public static final String JPUSH_MESSAGE = "cn.dordanor.ZLStore.permission.JPUSH_MESSAGE";
    }
}
