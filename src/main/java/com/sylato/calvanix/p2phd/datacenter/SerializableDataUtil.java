/*
 * Saves and loads one serialized object per gateway, naming each file after the UID of
 * HomeP2PFragment.currentGatewayInfo, so nothing is read or written while that is null.
 * writeObject and readObject use CalvaNixApplication.calvaNixDataDir and treat the stored object
 * as a DataCenterManager; readObject deletes the file through delObjFile when the stored version
 * differs from the application's. writeP2PObject and readP2PObject do the same in a directory the
 * caller gives, without the version check. Every method catches and prints its exceptions, so none
 * throws to the caller.
 */
package com.sylato.calvanix.p2phd.datacenter;

import com.CalvaNixApplication;
import com.bravinix.DataCenterManager;
import com.sylato.calvanix.p2phd.fragment.HomeP2PFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 数据中心的序列化与反序列化--------
 */
@SuppressWarnings("resource")
public class SerializableDataUtil {
	/**
     * 序列化
     */
	public static void writeObject(Object object) {
        // Writes only when a gateway is selected; the file is named after its UID, e.g. UID "ABC"
        // gives calvaNixDataDir + "ABC.dat". Any failure is printed and swallowed.
        try {
        	if(HomeP2PFragment.currentGatewayInfo != null){
        		//写入文件
                File file = new File(CalvaNixApplication.calvaNixDataDir + HomeP2PFragment.currentGatewayInfo.UID + ".dat");
                // The data directory may not exist on the first save, so its parents are created
                // before the stream is opened.
                if(!file.getParentFile().exists()){
                    file.getParentFile().mkdirs();
                }
                if (!file.exists()) {
                    file.createNewFile();
                }
                // The stream is opened without append, so each save replaces the object stored
                // earlier for that gateway.
                FileOutputStream out = new FileOutputStream(file.toString());
                ObjectOutputStream objOut = new ObjectOutputStream(out);
                objOut.writeObject(object);
                objOut.flush();
                out.flush();
                objOut.close();
                out.close();
                System.out.println("序列化成功。");
        	}          
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 反序列化
     */
    public static Object readObject() {
        // Returns null when no gateway is selected or no file exists for it.
        Object o = null;
        try {
        	if(HomeP2PFragment.currentGatewayInfo == null){
        		return o;
        	}
        	//读取文件中的数据
            File file = new File(CalvaNixApplication.calvaNixDataDir + HomeP2PFragment.currentGatewayInfo.UID + ".dat");
            if(!file.exists()){
            	return o;
            }
            
            FileInputStream in = new FileInputStream(file.toString());
            ObjectInputStream objIn = new ObjectInputStream(in);
            o = objIn.readObject();
            in.close();
            objIn.close();
            if (o != null) {
                System.out.println("反序列化成功。"+((DataCenterManager)o).DataCenterManager_Version+"   CalvaNixApplication .DataCenterManager_Version="+CalvaNixApplication .DataCenterManager_Version);
                // A stored object whose version compares unequal to
                // CalvaNixApplication.DataCenterManager_Version is discarded: its file is deleted
                // and null is returned.
                if(((DataCenterManager)o).DataCenterManager_Version !=CalvaNixApplication .DataCenterManager_Version){
                	delObjFile(HomeP2PFragment.currentGatewayInfo.UID);
                	System.out.println("return null  反序列化失败。"+((DataCenterManager)o).DataCenterManager_Version+"   CalvaNixApplication .DataCenterManager_Version="+CalvaNixApplication .DataCenterManager_Version);
                	o = null;
                }
            }
        } catch (Exception e) {
            System.out.println("反序列化异常。"+e.getMessage());
            e.printStackTrace();
        }
        return o;
    }
    
    /**删除文件**/
    public static boolean delObjFile(String uid) {
        File file;
        boolean bRet = false;
        try {
        	 // The path is built from the current gateway's UID in calvaNixDataDir, the same file
        	 // that writeObject saves; if no gateway is selected, the lookup throws, is caught,
        	 // and false is returned.
        	 file = new File(CalvaNixApplication.calvaNixDataDir + HomeP2PFragment.currentGatewayInfo.UID + ".dat");
            // Returns true only when an existing regular file was actually removed.
            if (file.exists() && file.isFile()) {
            	bRet =  file.delete();
                if(bRet){
                    System.out.println("del success" + " ---> " + uid);         	
                }else{
                    System.out.println("del fail -" + "> " + uid);         	
                }
            } else {
                System.out.println("del fail --" + "> " + uid);
            }
		} catch (Exception e) {
            System.out.println("del fail" + " ---> " + uid);         	
			e.printStackTrace();
		}
        return bRet;
    }

    
    /**
     * P2P数据保存
     */
	public static void writeP2PObject(Object object, String dataDir) {
        // Works like writeObject but under dataDir, with the UID appended directly, so dataDir
        // needs a trailing separator: for example, "/x/" with UID "ABC" gives /x/ABC.dat.
        try {
        	if(HomeP2PFragment.currentGatewayInfo != null){
        		//写入文件
                File file = new File(dataDir + HomeP2PFragment.currentGatewayInfo.UID + ".dat");
                if(!file.getParentFile().exists()){
                    file.getParentFile().mkdirs();
                }
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream out = new FileOutputStream(file.toString());
                ObjectOutputStream objOut = new ObjectOutputStream(out);
                objOut.writeObject(object);
                objOut.flush();
                out.flush();
                objOut.close();
                out.close();
                System.out.println("P2P=====================序列化成功。");
        	}          
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * P2P数据读取
     */
    public static Object readP2PObject(String dataDir) {
        // Unlike readObject, returns the stored object without checking its type or version; it
        // returns null when there is no gateway, no UID or no file.
        Object userdata = null;
        try {
        	if(HomeP2PFragment.currentGatewayInfo == null || HomeP2PFragment.currentGatewayInfo.UID == null){
        		return userdata;
        	}
        	//读取文件中的数据
            File file = new File(dataDir + HomeP2PFragment.currentGatewayInfo.UID + ".dat");
            if(!file.exists()){
            	return userdata;
            }
            
            FileInputStream in = new FileInputStream(file.toString());
            ObjectInputStream objIn = new ObjectInputStream(in);
            userdata = objIn.readObject();
            in.close();
            objIn.close();
            if (userdata != null) {
                System.out.println("P2P=====================反序列化成功。");
            }
        } catch (Exception e) {
            System.out.println("反序列化异常。"+e.getMessage());
            e.printStackTrace();
        }
        return userdata;
    }
    
    
}
