/*
 * Saves and loads one serialized object per gateway, in a file named after the current gateway's
 * UID plus ".dat". Every path depends on the static HomeUdpFragment.currentGatewayInfo, so it must
 * be set before these calls. writeObject, readObject and delObjFile work in calvaNixDataDir, and
 * readObject only returns a DataCenterManager whose version matches the application's; the P2P
 * variants take a caller-supplied directory prefix and return whatever object they read. Errors
 * are printed and swallowed, so callers see null or false instead of exceptions.
 */
package com.sylato.calvanix.UDPhd.datacenter;

import com.CalvaNixApplication;
import com.sylato.calvanix.UDPhd.fragment.HomeUdpFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializableDataUtil {
	
	/**
	 * Does nothing when no gateway is selected; otherwise creates the missing parent directories
	 * and the file, then overwrites it with the serialized object. A non-Serializable object makes
	 * the write throw, and the exception is only printed.
	 */
	public static void writeObject(Object mObject) {

		try {
			if (HomeUdpFragment.currentGatewayInfo != null) {
				// The directory string is joined to the UID with no separator added, so it must
				// end with one: "/data/" and UID "ABC" give "/data/ABC.dat".
				File mObjFile = new File(CalvaNixApplication.calvaNixDataDir
						+ HomeUdpFragment.currentGatewayInfo.UID + ".dat");

				if (!mObjFile.getParentFile().exists()) {
					mObjFile.getParentFile().mkdirs();
				}
				if (!mObjFile.exists()) {
					mObjFile.createNewFile();
				}

				FileOutputStream fileOut = new FileOutputStream(
						mObjFile.toString());

				ObjectOutputStream objOut = new ObjectOutputStream(fileOut);

				objOut.writeObject(mObject);
				objOut.flush();
				fileOut.flush();
				objOut.close();
				fileOut.close();

				System.out.println("序列化成功。");

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When currentGatewayInfo is null, building the path throws inside the try, and the catch
	 * returns null.
	 */
	public static Object readObject() {
		Object mObject = null;
		try {

			File mObjFile = new File(CalvaNixApplication.calvaNixDataDir
					+ HomeUdpFragment.currentGatewayInfo.UID + ".dat");

			if (!mObjFile.exists())
				return null;

			FileInputStream mFilein = new FileInputStream(mObjFile.toString());

			ObjectInputStream mObjectInputStream = new ObjectInputStream(
					mFilein);
			

			mObject = mObjectInputStream.readObject();
			
			mFilein.close();
			mObjectInputStream.close();


			if (mObject != null) {

				// The cast expects a DataCenterManager; any other stored type throws
				// ClassCastException, which the catch turns into a null result.
				System.out.println("反序列化成功。" + ((DataCenterManager)mObject).DataCenterManager_Version
						+ "   CalvaNixApplication .DataCenterManager_Version="+CalvaNixApplication .DataCenterManager_Version);
				
				// A stored object from another data version is discarded
				if(((DataCenterManager)mObject).DataCenterManager_Version != CalvaNixApplication.DataCenterManager_Version)
				{
					delObjFile(HomeUdpFragment.currentGatewayInfo.UID);
					System.out.println("return null" + "  反序列化失败。" + ((DataCenterManager)mObject).DataCenterManager_Version
							+ "   CalvaNixApplication .DataCenterManager_Version="+CalvaNixApplication .DataCenterManager_Version);
					return null;
				}
				else
					return mObject;
				
			} else
				return null;

		} catch (Exception e) {
			System.out.println("反序列化异常。" + e.getMessage());
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * The file removed is the current gateway's UID file; the uid argument appears only in the log
	 * lines. Returns true only when an existing regular file was actually deleted.
	 */
	public static boolean delObjFile(String uid) {

		boolean isSuccess = false;
		try {

			File mObjFile = new File(CalvaNixApplication.calvaNixDataDir
					+ HomeUdpFragment.currentGatewayInfo.UID + ".dat");

			if (mObjFile.exists() && mObjFile.isFile()) {
				if (mObjFile.delete()) {
					isSuccess = true;
					System.out.println("del success ---> " + uid);
				} else
					System.out.println("del fail -> " + uid);

			} else
				System.out.println("del fail --> " + uid);

		} catch (Exception e) {
			System.out.println("del fail ---> " + uid);

			e.printStackTrace();
		}

		return isSuccess;
	}

	/**
	 * Same steps as writeObject, but the file goes under filePath, which is joined to the UID
	 * without a separator.
	 */
	public static void writeP2PObject(Object mObject,String filePath) {

		try {
			if (HomeUdpFragment.currentGatewayInfo != null) {
				File mObjFile = new File(filePath
						+ HomeUdpFragment.currentGatewayInfo.UID + ".dat");

				if (!mObjFile.getParentFile().exists()) {
					mObjFile.getParentFile().mkdirs();
				}
				if (!mObjFile.exists()) {
					mObjFile.createNewFile();
				}

				FileOutputStream fileOut = new FileOutputStream(
						mObjFile.toString());

				ObjectOutputStream objOut = new ObjectOutputStream(fileOut);

				objOut.writeObject(mObject);
				objOut.flush();
				fileOut.flush();
				objOut.close();
				fileOut.close();

				System.out.println("UDP=====================序列化成功。");

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Object readP2PObject(String filePath) {
		Object mObject = null;
		try {
			// Only UID is checked here; a null currentGatewayInfo throws and the catch returns
			// null. No version check is made on the object read.
			if (HomeUdpFragment.currentGatewayInfo.UID != null) {
				File mObjFile = new File(filePath
						+ HomeUdpFragment.currentGatewayInfo.UID + ".dat");

				if (!mObjFile.exists())
					return null;

				FileInputStream mFilein = new FileInputStream(mObjFile.toString());

				ObjectInputStream mObjectInputStream = new ObjectInputStream(
						mFilein);
				

				mObject = mObjectInputStream.readObject();
				
				mFilein.close();
				mObjectInputStream.close();


				if (mObject != null) {
					System.out.println("UDP=====================反序列化成功。");
					return mObject;
				} else
					return null;
			} else {
				return null;
			}
			

		} catch (Exception e) {
			System.out.println("反序列化异常。" + e.getMessage());
			e.printStackTrace();
			return null;
		}

	}
	/**
	 * The file deleted is named by DevUid in calvaNixDataDir, while writeP2PObject names it by
	 * UID under filePath.
	 */
	public static boolean delP2PObjFile(String uid) {

		boolean isSuccess = false;
		try {

			File mObjFile = new File(CalvaNixApplication.calvaNixDataDir
					+ HomeUdpFragment.currentGatewayInfo.DevUid + ".dat");

			if (mObjFile.exists() && mObjFile.isFile()) {
				if (mObjFile.delete()) {
					isSuccess = true;
					System.out.println("del success ---> " + uid);
				} else
					System.out.println("del fail -> " + uid);

			} else
				System.out.println("del fail --> " + uid);

		} catch (Exception e) {
			System.out.println("del fail ---> " + uid);

			e.printStackTrace();
		}

		return isSuccess;
	}

}
