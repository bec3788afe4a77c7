/*
 * Persists app state as Java-serialized objects, one .dat file per UID, under several base
 * directories taken from CalvaNixApplication. The DataCenterManager trio (save, load, delete)
 * builds its file name from the static DataCenterManager.currentGatewayInfo.UID, so that field
 * must be set before any of them run. The album, device-object, category and search-history pairs
 * use the UID of a passed DeviceInfo, and the bottom-menu pair takes the UID string directly.
 * Every reader returns null when its file is absent or reading fails, and every writer creates
 * missing parent directories and then overwrites the whole file. Errors are printed and swallowed,
 * except what is thrown before the try block in saveManager.
 */
package com.bravinix;

import com.CalvaNixApplication;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.EyedotMainBottomMenu;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
 * 工具类, 对象持久化到文件，读取文件反序列化对象
 */
public class ObjectFileStore {
    /**
     * Writes the manager for the current gateway to calvaNixDataDir + UID + ".dat", so each
     * gateway has its own file. If obj is not a DataCenterManager, the cast throws before the try
     * block, so that exception reaches the caller. All I/O errors are only printed, so callers get
     * no sign that the write failed.
     */
    public static void saveManager(Object obj) {

        DataCenterManager manager = (DataCenterManager) obj;
        // Serializes the copy returned by deepClone, not the caller's instance; this runs before
        // the gateway check, so the clone is made even when nothing ends up written.
        manager = (DataCenterManager) manager.deepClone();

        // Without a current gateway there is no UID to build the file name from, so the method
        // returns silently and nothing is saved.
        if (DataCenterManager.currentGatewayInfo == null) {
            return;
        }
        System.out.println("序列化开始... DataCenterManager.currentGatewayInfo.UID:" + DataCenterManager.currentGatewayInfo.UID);
        try {
            FileOutputStream fint = null;
            ObjectOutputStream sint = null;
            File DataCenterManagerObject;
            // For example, a UID of "ABC" gives calvaNixDataDir + "ABC.dat". loadManager and
            // deleteManager build the same path, so all three must change together.
            String dir = CalvaNixApplication.calvaNixDataDir+DataCenterManager.currentGatewayInfo.UID+".dat";
            DataCenterManagerObject = new File(dir);
            // Creates any missing directories under calvaNixDataDir; the mkdirs result is not
            // checked, so a failure here surfaces at the FileOutputStream below and is caught
            // there.
            if (!DataCenterManagerObject.getParentFile().exists()) {
                DataCenterManagerObject.getParentFile().mkdirs();
            }
            if (!DataCenterManagerObject.exists()) {
                DataCenterManagerObject.createNewFile();
            }

            System.out.println("序列化写入准备： DataCenterManager.currentGatewayInfo.UID:" + DataCenterManager.currentGatewayInfo.UID);

            // FileOutputStream opens the file truncated, so this write replaces any earlier
            // manager stored for the same gateway.
            fint = new FileOutputStream(DataCenterManagerObject.toString());
            sint = new ObjectOutputStream(fint);
            sint.writeObject(manager);
            System.out.println("序列化写入： DataCenterManager.currentGatewayInfo.UID:" + DataCenterManager.currentGatewayInfo.UID);
            // The object stream is flushed and closed before the file stream it wraps, so its
            // buffered serialized bytes reach the file first.
            sint.flush();
            fint.flush();
            sint.close();
            fint.close();
            System.out.println("序列化成功。 DataCenterManager.currentGatewayInfo.UID:" + DataCenterManager.currentGatewayInfo.UID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads back the manager saveManager wrote for DataCenterManager.currentGatewayInfo.UID.
     * Returns null when no file exists, when reading or casting throws, or when the stored version
     * is not 12. A null currentGatewayInfo raises a NullPointerException inside the try and also
     * gives null. In the version case the file is deleted as well, so the next save starts from an
     * empty slot.
     */
    public static Object loadManager() {

        DataCenterManager manager = null;
        try {
            FileInputStream fout = null;
            ObjectInputStream sout = null;
            File DataCenterManagerObject;
            String dir = CalvaNixApplication.calvaNixDataDir+DataCenterManager.currentGatewayInfo.UID+".dat";
            DataCenterManagerObject = new File(dir);

            if (!DataCenterManagerObject.exists()) {
                return null;
            }
            fout = new FileInputStream(DataCenterManagerObject.toString());
            sout = new ObjectInputStream(fout);
            Object obj = sout.readObject();
            fout.close();
            sout.close();
            if (obj != null) {
                System.out.println("反序列化成功。" + DataCenterManager.currentGatewayInfo.UID + "  ：" + ((DataCenterManager) obj).DataCenterManager_Version + "   CalvaNixApplication .DataCenterManager_Version=" + 12);
                manager = (DataCenterManager) obj;
                // Only a DataCenterManager_Version of exactly 12 is accepted. For example, a file
                // holding version 11 reaches this branch, deleteManager removes it, and the caller
                // gets null just as if no file had existed.
                if (manager.DataCenterManager_Version != 12) {
                    deleteManager(DataCenterManager.currentGatewayInfo.UID);//删除重建
                    System.out.println("return null" + "  反序列化失败。" + ((DataCenterManager) obj).DataCenterManager_Version + "   CalvaNixApplication .DataCenterManager_Version=" + 12);
                    return null;
                }

                return manager;
            }
        } catch (Exception e) {
            System.out.println("反序列化异常。" + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Targets the manager file for DataCenterManager.currentGatewayInfo.UID; str appears only in
     * the log lines and does not choose the file. Returns true only when the file still exists at
     * the isFile check below and delete reports success.
     */
    public static boolean deleteManager(String str) {


        boolean result = false;
        try {
            String dir = CalvaNixApplication.calvaNixDataDir+DataCenterManager.currentGatewayInfo.UID+".dat";
            File manager = new File(dir);
            String eyedotBottomMenudir = CalvaNixApplication.eyedotBottomMenuDataDir+DataCenterManager.currentGatewayInfo.UID+".dat";
            File EyedotMainBottomMenu = new File(eyedotBottomMenudir);
            if (EyedotMainBottomMenu.exists() && EyedotMainBottomMenu.isFile()) {
                manager.delete();
            }

            // A missing path or a directory counts as failure and leaves result false.
            if (manager.exists() && manager.isFile()) {// 文件存在，并且是文件
                if (manager.delete() == true) {
                    result = true;
                    System.out.println("del success ---> " + str);
                } else {
                    System.out.println("del fail -> " + str);
                }
            } else {
                System.out.println("del fail --> " + str);
            }

        } catch (Exception e) {
            System.out.println("del fail ---> " + str);
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the object writeSearchHistory stored for deviceInfo.UID, or null if there is no
     * file. A file that fails to open or deserialize is deleted in the catch, so the next read
     * finds no file. A null deviceInfo throws a NullPointerException to the caller, because the
     * catch reads deviceInfo.UID again.
     */
    public static Object readSearchHistory(DeviceInfo deviceInfo) {
        Object obj = null;
        try {
            FileInputStream fout = null;
            ObjectInputStream sout = null;
            File ManagerObject;
            String albumDataDir = CalvaNixApplication.searchHistoryDir+deviceInfo.UID+".dat";
            ManagerObject = new File(albumDataDir);

            if (!ManagerObject.exists()) {
                return obj;
            }

            fout = new FileInputStream(ManagerObject.toString());
            sout = new ObjectInputStream(fout);
            obj = sout.readObject();
            fout.close();
            sout.close();
            if (obj != null) {

                System.out.println("readSearchHistory -- 反序列化成功。");
                return obj;
            }
        } catch (Exception e) {
            System.out.println("readSearchHistory -- 反序列化异常。" + e.getMessage());
            e.printStackTrace();

            // Same path as in the try block, rebuilt here because the try-block variables are out
            // of scope.
            File manager;
            String albumDataDir = CalvaNixApplication.searchHistoryDir+deviceInfo.UID+".dat";
            manager = new File(albumDataDir);
            if (manager.exists()) {
                manager.delete();
            }
        }

        return obj;
    }

    /**
     * Writes obj to albumCache + UID + ".dat" for readDeviceObject to read back; a null deviceInfo
     * writes nothing. If obj is not serializable, writeObject throws and the error is only
     * printed.
     */
    public static void writeDeviceObject(Object obj, DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return;
        }
        try {
            FileOutputStream fint = null;
            ObjectOutputStream sint = null;
            File DataCenterManagerObject;
            String albumDataDir = CalvaNixApplication.albumCache + deviceInfo.UID + ".dat";
            DataCenterManagerObject = new File(albumDataDir);

            if (!DataCenterManagerObject.getParentFile().exists()) {
                DataCenterManagerObject.getParentFile().mkdirs();
            }
            if (!DataCenterManagerObject.exists()) {
                DataCenterManagerObject.createNewFile();
            }

            fint = new FileOutputStream(DataCenterManagerObject.toString());
            sint = new ObjectOutputStream(fint);
            sint.writeObject(obj);
            sint.flush();
            fint.flush();
            sint.close();
            fint.close();
            System.out.println("序列化成功。");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads what writeDeviceObject stored for deviceInfo.UID. Unlike readSearchHistory and
     * readCategory, a failed read leaves the file in place. A null deviceInfo raises a
     * NullPointerException inside the try and yields null.
     */
    public static Object readDeviceObject(DeviceInfo deviceInfo) {
        Object obj = null;
        try {
            FileInputStream fout = null;
            ObjectInputStream sout = null;
            File ManagerObject;
            String albumDataDir = CalvaNixApplication.albumCache + deviceInfo.UID + ".dat";
            ManagerObject = new File(albumDataDir);

            if (!ManagerObject.exists()) {
                return obj;
            }

            fout = new FileInputStream(ManagerObject.toString());
            sout = new ObjectInputStream(fout);
            obj = sout.readObject();
            fout.close();
            sout.close();
            if (obj != null) {
                System.out.println("反序列化成功。");
                return obj;
            }
        } catch (Exception e) {
            System.out.println("反序列化异常。" + e.getMessage());
            e.printStackTrace();
        }

        return obj;
    }

    /**
     * Counterpart of writeCategory, under categoryDataDir. Like readSearchHistory, it deletes the
     * file when reading fails, and a null deviceInfo throws out of the catch.
     */
    public static Object readCategory(DeviceInfo deviceInfo) {
        Object obj = null;
        try {
            FileInputStream fout = null;
            ObjectInputStream sout = null;
            File ManagerObject;
            String albumDataDir = CalvaNixApplication.categoryDataDir +deviceInfo.UID+".dat";
            ManagerObject = new File(albumDataDir);

            if (!ManagerObject.exists()) {
                return obj;
            }

            fout = new FileInputStream(ManagerObject.toString());
            sout = new ObjectInputStream(fout);
            obj = sout.readObject();
            fout.close();
            sout.close();
            if (obj != null) {
                System.out.println("readCategory -- 反序列化成功。");
                return obj;
            }
        } catch (Exception e) {
            System.out.println("readCategory -- 反序列化异常。" + e.getMessage());
            e.printStackTrace();

            File manager;
            String albumDataDir = CalvaNixApplication.categoryDataDir +deviceInfo.UID+".dat";
            manager = new File(albumDataDir);
            if (manager.exists()) {
                manager.delete();
            }
        }

        return obj;
    }

    /**
     * Counterpart of writeAlbum, under cloudAlbumCache, a separate field from the albumCache used
     * by the device-object pair. A failed read returns null and keeps the file.
     */
    public static Object readAlbum(DeviceInfo deviceInfo) {
        Object obj = null;
        try {
            FileInputStream fout = null;
            ObjectInputStream sout = null;
            File ManagerObject;
            String albumDataDir = CalvaNixApplication.cloudAlbumCache+deviceInfo.UID+".dat";
            ManagerObject = new File(albumDataDir);

            if (!ManagerObject.exists()) {
                return obj;
            }

            fout = new FileInputStream(ManagerObject.toString());
            sout = new ObjectInputStream(fout);
            obj = sout.readObject();
            fout.close();
            sout.close();
            if (obj != null) {

                System.out.println("readAlbum -- 反序列化成功。");
                return obj;
            }
        } catch (Exception e) {
            System.out.println("readAlbum -- 反序列化异常。" + e.getMessage());
            e.printStackTrace();
        }

        return obj;
    }

    /**
     * Writes obj under searchHistoryDir for readSearchHistory; a null deviceInfo writes nothing.
     */
    public static void writeSearchHistory(Object obj, DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return;
        }
        try {
            FileOutputStream fint = null;
            ObjectOutputStream sint = null;
            File DataCenterManagerObject;
            String albumDataDir = CalvaNixApplication.searchHistoryDir+deviceInfo.UID+".dat";
            DataCenterManagerObject = new File(albumDataDir);

            if (!DataCenterManagerObject.getParentFile().exists()) {
                DataCenterManagerObject.getParentFile().mkdirs();
            }
            if (!DataCenterManagerObject.exists()) {
                DataCenterManagerObject.createNewFile();
            }

            fint = new FileOutputStream(DataCenterManagerObject.toString());
            sint = new ObjectOutputStream(fint);
           sint.writeObject(obj);
            sint.flush();
            fint.flush();
            sint.close();
            fint.close();
            System.out.println("writeSearchHistory -- 序列化成功。");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes obj under cloudAlbumCache for readAlbum, with the same create-then-overwrite steps as
     * the other writers; a null deviceInfo writes nothing.
     */
    public static void writeAlbum(Object obj, DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return;
        }
        try {
            FileOutputStream fint = null;
            ObjectOutputStream sint = null;
            File DataCenterManagerObject;
            String albumDataDir = CalvaNixApplication.cloudAlbumCache +deviceInfo.UID+".dat";
            DataCenterManagerObject = new File(albumDataDir);

            if (!DataCenterManagerObject.getParentFile().exists()) {
                DataCenterManagerObject.getParentFile().mkdirs();
            }
            if (!DataCenterManagerObject.exists()) {
                DataCenterManagerObject.createNewFile();
            }

            fint = new FileOutputStream(DataCenterManagerObject.toString());
            sint = new ObjectOutputStream(fint);
            sint.writeObject(obj);
            sint.flush();
            fint.flush();
            sint.close();
            fint.close();
            System.out.println("writeAlbum -- 序列化成功。");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes obj under categoryDataDir for readCategory; a null deviceInfo writes nothing.
     */
    public static void writeCategory(Object obj, DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return;
        }
        try {
            FileOutputStream fint = null;
            ObjectOutputStream sint = null;
            File CategoryCacheObject;
            String albumDataDir = CalvaNixApplication.categoryDataDir +deviceInfo.UID+".dat";
            CategoryCacheObject = new File(albumDataDir);

            if (!CategoryCacheObject.getParentFile().exists()) {
                CategoryCacheObject.getParentFile().mkdirs();
            }
            if (!CategoryCacheObject.exists()) {
                CategoryCacheObject.createNewFile();
            }

            fint = new FileOutputStream(CategoryCacheObject.toString());
            sint = new ObjectOutputStream(fint);
            sint.writeObject(obj);
            sint.flush();
            fint.flush();
            sint.close();
            fint.close();
            System.out.println("writeCategory -- 序列化成功。");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the menus as an EyedotMainBottomMenu array rather than as the List itself, so
     * readMainBottomMenus can cast the result to an array whatever List type the caller passed.
     * Returns true only after both streams close without error. A null menus list throws inside
     * the try and gives false, and an empty list writes a zero-length array.
     */
    public static boolean writeMainBottomMenus(List<EyedotMainBottomMenu> menus, String UID) {
        boolean isSuccess = false;
        try {
            FileOutputStream fint = null;
            ObjectOutputStream sint = null;
            File bottomManager;
            String bottomDir = CalvaNixApplication.eyedotBottomMenuDataDir + UID + ".dat";
            bottomManager = new File(bottomDir);

            if (!bottomManager.getParentFile().exists()) {
                bottomManager.getParentFile().mkdirs();
            }
            if (!bottomManager.exists()) {
                bottomManager.createNewFile();
            }

            fint = new FileOutputStream(bottomManager.toString());
            sint = new ObjectOutputStream(fint);
            // An array sized from menus.size() lets toArray fill it in place. For example, three
            // menus give a length-3 array that is written as one object.
            EyedotMainBottomMenu[] managers = new EyedotMainBottomMenu[menus.size()];
            sint.writeObject(menus.toArray(managers));
            sint.flush();
            fint.flush();
            sint.close();
            fint.close();
            isSuccess = true;
            System.out.println(UID + " --> writeEyedotMainBottomMenuObject 序列化成功。");
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    public static List<EyedotMainBottomMenu> readMainBottomMenus(String UID) {
        List<EyedotMainBottomMenu> menus = null;
        try {
            FileInputStream fout = null;
            ObjectInputStream sout = null;
            File bottomManager;
            String menuDataDir = CalvaNixApplication.eyedotBottomMenuDataDir + UID + ".dat";
            bottomManager = new File(menuDataDir);

            if (!bottomManager.exists()) {
                return null;
            }
            fout = new FileInputStream(bottomManager.toString());
            sout = new ObjectInputStream(fout);
            // The cast matches the array type writeMainBottomMenus writes; any other stored object
            // throws ClassCastException, and the method then returns null.
            EyedotMainBottomMenu[] aray = (EyedotMainBottomMenu[]) sout.readObject();
            menus = Arrays.asList(aray);
            // Copies into an ArrayList because Arrays.asList returns a fixed-size view, so callers
            // can add or remove menus. An empty stored array gives an empty list, not null.
            menus = new ArrayList<>(menus);
            fout.close();
            sout.close();
            if (menus != null) {
                System.out.println("反序列化 " + UID + " --> EyedotMainBottomMenu 成功。");
            } else {
                System.out.println("反序列化 " + UID + " --> " + " EyedotMainBottomMenu 失败。");
                menus = null;
            }
        } catch (Exception e) {
            System.out.println("反序列化 " + UID + " --> " + " EyedotMainBottomMenu 异常。" + e.getMessage());
            e.printStackTrace();
            menus = null;
        }
        return menus;
    }
}
