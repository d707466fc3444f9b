/*
 * Prepares the recipe database: it checks that the saved storage directory holds the unpacked
 * database file and that the database can be read. If either check fails, it copies the zipped
 * database from the assets to a storage, unzips it there and saves that directory in shared
 * preferences. MainService's thread pool calls run(), which builds a fresh completion message:
 * arg1 holds COMPLETE, HAVE_NOT_SPACE or CANT_CREATE_DB, and arg2 holds the code of the last
 * failed attempt, or -1. rewriteFile tries the saved directory first, then the other storages from
 * most to least free space, each up to three times. Static helpers list storages and their free
 * space.
 */
package vaha.recipesbase.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Message;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.util.Log;

import com.jaltavio.helpers.DeviceHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import vaha.recipesbase.R;
import vaha.recipesbase.db.DBProvider;

/**
 * Implements IRunnable so MainService's pool can run it and then forward compliteMessage() to its
 * clients.
 */
public class AppPreparer implements IRunnable
{
	/**
	 * Outcome codes that run and rewriteFile put in the completion message's arg1.
	 */
	public static final int COMPLETE = 1;
	public static final int HAVE_NOT_SPACE = 2;
	public static final int CANT_CREATE_DB = 3;

	/**
	 * This id is fixed, and MainService's executor skips a task whose id matches one already
	 * queued, so repeated PREPARE_APP requests don't pile up while one waits.
	 */
	@Override
	public Long getId()
	{
		return 3L;
	}

	/**
	 * run() replaces this on each call; after run finishes, MainService sends a copy to registered
	 * clients unless its what is DONT_NOTIFY.
	 */
	Message msgComplete = new Message();

	@Override
	public Message compliteMessage()
	{
		return msgComplete;
	}

	Context mContext = null;
	SharedPreferences mPreferences = null;

	/**
	 * Builds entries of the form path:OK| or path:FULL|, with the data directory first and the
	 * DeviceHelper storages after it by descending free space. OK needs more than 100 MB, so 150
	 * MB gives OK and exactly 100 gives FULL.
	 */
	public static String getStorages()
	{
		StringBuilder sb = new StringBuilder();

		StorageInfo sm = new StorageInfo(Environment.getDataDirectory()
				.getPath());
		sb.append(sm.Path + ":"
				+ (sm.AvailableSize > 100 ? "OK" : "FULL") + "|");

		for (StorageInfo info : getDeviceHelperStorages())
			sb.append(info.Path + ":"
					+ (info.AvailableSize > 100 ? "OK" : "FULL") + "|");

		return sb.toString();
	}

	public AppPreparer(Context context)
	{
		mContext = context;
		mPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);

	}

	@Override
	public void run()
	{
		// arg2 starts at -1 and is overwritten only when a storage attempt fails, so -1 means no
		// attempt failed.
		msgComplete = new Message();
		msgComplete.what = MainService.PREPARE_APP_FINISH;
		msgComplete.arg2 = -1;

		Log.i("APP_PREPARER", "Проверка файла");
		// isFilesExist also creates the liaRecipes folder under the saved directory if it is
		// missing; the database is probed only when its file is present.
		if (isFilesExist())
		{
			Log.i("APP_PREPARER", "Проверка БД");
			if (checkSqlite())
			{
				Log.i("APP_PREPARER", "Проверка БД прошла успешно");
				msgComplete.arg1 = COMPLETE;
			}
			else
			{
				Log.i("APP_PREPARER", "Нужно перезаписать файл");
				// rewriteFile sets arg1 on every path that returns normally.
				rewriteFile();
			}

		}
		else
		{
			Log.i("APP_PREPARER",
					"Файла нет, нужно перезаписать файл");
			rewriteFile();
		}

	}

	public void rewriteFile()
	{

		String dbName = mContext
				.getString(R.string.db_name);

		String currentDirectory = mPreferences.getString("APP_STORAGE", "");
		Log.i("APP_PREPARER",
				"Запись в память: "
                                        + mPreferences.getString("APP_STORAGE", ""));
								

		if (tryUseStorage(currentDirectory, dbName))
		{
			msgComplete.arg1 = COMPLETE;
			return;
		}

		ArrayList<StorageInfo> storages = getAllStorages();

		// The list is sorted by free space in descending order, so if the first entry is under 100
		// MB every entry is. For example, a largest storage of 80 MB gives HAVE_NOT_SPACE before
		// any copy is tried.
		if (storages.get(0).AvailableSize < 100)
		{
			msgComplete.arg1 = HAVE_NOT_SPACE;
			return;
		}

		// This is the outcome if every remaining storage fails; only a success overwrites it.
		msgComplete.arg1 = CANT_CREATE_DB;
		for (StorageInfo info : storages)
		{
			// The saved directory was already tried above.
			if (currentDirectory.equals(info.Path))
				continue;

			Log.i("APP_PREPARER",
					"Запись в память: " + info.Path);

			if (tryUseStorage(info.Path, dbName))
			{
				msgComplete.arg1 = COMPLETE;
				return;
			}

		}
	}

	/**
	 * Unpacks into dir/liaRecipes up to three times. The directory is saved before the read check,
	 * so after a failed check the preference still points at dir. arg2 takes each failed attempt's
	 * code, so the last one wins; an unpack that worked but failed the read leaves OK's value 1.
	 */
	private boolean tryUseStorage(String dir, String dbName)
	{
		String curDir = dir + File.separator + "liaRecipes";
		for (int i = 0; i < 3; i++)
		{
			Log.i("APP_PREPARER", "try: " + i + " store: " + dir
					+ ": Копирование и распаковка");

			ProccessAssertResult r = processAssertFile(curDir, dbName);
			if (r == ProccessAssertResult.OK)
			{
				Log.i("APP_PREPARER", "try: " + i + " store: "
						+ dir + ": Скопирован и распакован");
				saveNewDirectory(dir);
				Log.i("APP_PREPARER", "try: " + i + " store: "
						+ dir + ": Проверка на чтение");
				if (checkSqlite())
				{
					Log.i("APP_PREPARER", "try: " + i + " store: "
							+ dir + ": Данные прочитались");
					return true;
				}
				else
					Log.i("APP_PREPARER", "try: " + i + " store: "
							+ dir + ": Данные не прочитались");

			}
			else
			{
				Log.i("APP_PREPARER", "try: " + i + " store: "
						+ dir + ": " + getTitle(r));
			}
			
			msgComplete.arg2 = r.Value;
		}

		return false;

	}

	/**
	 * Gives log text for a non-OK result; OK gives an empty string.
	 */
	public static String getTitle(ProccessAssertResult r)
	{
		if (r == ProccessAssertResult.NOT_COPIED)
		{
			return "Не удалось скопировать";
		}
		else if (r == ProccessAssertResult.ARCHIVE_NOT_FOUND)
		{
			return "Архив не найден";
		}
		else if (r == ProccessAssertResult.FILE_NOT_IN_ARCHIVE)
		{
			return "Не найден файл внутри архива";
		}
		else if (r == ProccessAssertResult.NOT_UNZIPED)
		{
			return "Не смогли распоковать файл";
		}
		else if (r == ProccessAssertResult.CANT_READ_DB)
		{
			return "Данные не прочитались из БД";
		}

		return "";
	}

	/**
	 * Holds one storage's path and the free space measured when it was constructed; only the
	 * two-argument constructor sets Title.
	 */
	public static class StorageInfo
	{

		public String Title;
		public String Path;
		public Long AvailableSize;

		/**
		 * Free bytes in whole MB, rounded down, e.g. 2,621,440 blocks × 4096 bytes = 10240 MB. The
		 * cast keeps the product from overflowing int above 2 GB.
		 */
		public StorageInfo(String path)
		{
			StatFs s = new StatFs(path);
			Path = path;
			// free space in megabytes
			AvailableSize = (((long) s.getFreeBlocks() * s
							.getBlockSize()) / 1048576L);
		}

		public StorageInfo(String path, String title)
		{
			this(path);
			Title = title;
		}

		@Override
		public String toString()
		{
			return Path + "avai Mb: " + AvailableSize;
		}

	}

	/**
	 * Sorting with this puts the storage with the most free space at index 0, which rewriteFile's
	 * space check relies on.
	 */
	public static class DirSizeComparator implements Comparator<StorageInfo>
	{
		// largest free space first
		@Override
		public int compare(StorageInfo lhs, StorageInfo rhs)
		{
			return rhs.AvailableSize.compareTo(lhs.AvailableSize);
		}
	}

	/**
	 * Looks up DeviceHelper storages under the keys sdCard (index 0), externalSdCard (index 1) and
	 * sdCard_N with N = index + 1 from index 2 on, so index 2 uses sdCard_3; absent keys are
	 * skipped. The external storage directory and the internal files directory are always added,
	 * so the list has at least two entries.
	 */
	private ArrayList<StorageInfo> getAllStorages()
	{
		ArrayList<StorageInfo> storages = new ArrayList<StorageInfo>();
		for (int i = 0; i < DeviceHelper.getAllStorageLocations()
				.size(); i++)
		{
			String sKey = "sdCard";
			if (i != 0)
				sKey = "externalSdCard";
			if (i > 1)
				sKey = "sdCard_" + (i + 1);

			if (DeviceHelper.getAllStorageLocations().containsKey(sKey))
				storages
						.add(new StorageInfo(
								DeviceHelper.getAllStorageLocations()
										.get(sKey).getPath()));
		}

		StorageInfo sm = new StorageInfo(Environment
				.getExternalStorageDirectory().getPath());
		storages.add(sm);
		StorageInfo sI = new StorageInfo(mContext
				.getFilesDir().getPath());
		storages.add(sI);
		Collections.sort(storages, new DirSizeComparator());
		return storages;
	}

	/**
	 * Uses the same key scheme as getAllStorages and adds a display title for each storage, but
	 * leaves out the external storage and internal entries.
	 */
	public static ArrayList<StorageInfo> getDeviceHelperStorages()
	{
		ArrayList<StorageInfo> storages = new ArrayList<StorageInfo>();
		for (int i = 0; i < DeviceHelper.getAllStorageLocations()
				.size(); i++)
		{
			String sKey = "";
			String title = "";
			if (i == 1)
			{
				sKey = "externalSdCard";
				title = "Внешн. карта памяти";
			}
			else if (i > 1)
			{
				sKey = "sdCard_" + (i + 1);
				title = "Внеш. карта памяти " + (i + 1);
			}
			else
			{
				sKey = "sdCard";
				title = "Карта памяти";
			}
			if (DeviceHelper.getAllStorageLocations().containsKey(
					sKey))
				storages
						.add(new StorageInfo(
								DeviceHelper.getAllStorageLocations()
										.get(sKey).getPath(), title));
		}

		Collections.sort(storages, new DirSizeComparator());
		return storages;
	}

	/**
	 * commit returns after the write, so the saved value is in place before the read check that
	 * follows in tryUseStorage.
	 */
	private void saveNewDirectory(String directory)
	{
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString("APP_STORAGE", directory);
		editor.commit();
	}

	/**
	 * Copies the asset databases/<dbName>.zip into dir and extracts it to dir/<dbName>; the copied
	 * archive is deleted only when extraction succeeds.
	 */
	private ProccessAssertResult processAssertFile(String dir, String dbName)
	{
		String dbArchiveAssertPath = "databases"
				+ File.separator + dbName + ".zip";
		String dbArchiveStoragePath = dir + File.separator + dbName
				+ ".zip";
		String dbUnZipPath = dir + "/" + dbName;

		ProccessAssertResult res = ProccessAssertResult.OK;

		// This call also matters for its side effect: it creates dir if missing, and the archive
		// copy needs dir to open its output file.
		if (isFilesExist(dir))
		{
			File dbFile = new File(dir
					+ File.separator + "liaRecipes"
					,
					dbName);
			dbFile.delete();
		}

		if (copyFile(dbArchiveAssertPath, dbArchiveStoragePath))
		{
			res = unzipFile(dbArchiveStoragePath, dbUnZipPath);
			if (res == ProccessAssertResult.OK)
			{
				File f = new File(dbArchiveStoragePath);
				if (f.exists())
					f.delete();
			}
		}
		else
		{
			res = ProccessAssertResult.NOT_COPIED;
		}

		return res;
	}

	/**
	 * Extracts only the archive's first entry to zipUnzipPath and maps each failure to a result
	 * code.
	 */
	private ProccessAssertResult unzipFile(String zipAssertPath,
			String zipUnzipPath)
	{
		ProccessAssertResult res = ProccessAssertResult.OK;
		try (InputStream zippedFileInputStream = getFileFromZip(new FileInputStream(
					zipAssertPath));
			OutputStream zippedFileOutputStream = new FileOutputStream(
					zipUnzipPath))
		{
			copyFile(zippedFileInputStream, zippedFileOutputStream);
		}
		catch (FileNotFoundException e)
		{
			// Raised when either the archive or the output file can't be opened.
			res = ProccessAssertResult.ARCHIVE_NOT_FOUND;
		}
		catch (GetZipFileException e)
		{
			// GetZipFileException is an IOException, so its catch must stay before the generic
			// IOException one.
			res = ProccessAssertResult.FILE_NOT_IN_ARCHIVE;
		}
		catch (IOException e)
		{
			res = ProccessAssertResult.NOT_UNZIPED;
		}

		return res;
	}

	/**
	 * Opens the database and reads links with -1 as a probe. Any exception counts as unreadable,
	 * and the provider is closed either way.
	 */
	private boolean checkSqlite()
	{
		DBProvider db = null;
		try
		{
			db = new DBProvider(mContext, true);
			db.getLinks(-1);
		}
		catch (Exception e)
		{
			return false;
		}
		finally
		{
			if (db != null)
				db.close();
		}
		return true;
	}

	private boolean isFilesExist()
	{
		return isFilesExist(mPreferences.getString(
				"APP_STORAGE", null) + File.separator + "liaRecipes");
	}

	/**
	 * Returns false for a null or empty dir. Otherwise it creates the folder if missing (only its
	 * last level, through mkdir) and reports whether dbName exists inside it.
	 */
	private boolean isFilesExist(String dir)
	{
		if (dir == null || dir.equals(""))
			return false;

		File nFolder = new File(dir + File.separator);

		String dbName = mContext
				.getString(R.string.db_name);
		if (!nFolder.exists())
		{
			if (!nFolder.mkdir())
				return false;
		}

		File db = new File(dir, dbName);

		if (!db.exists())
			return false;
		else
			return true;
	}

	/**
	 * Copies in to out in 1 KB chunks until end of stream; neither stream is closed here.
	 */
	private void copyFile(InputStream in, OutputStream out)
			throws IOException
	{
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1)
		{
			out.write(buffer, 0, read);
		}
	}

	/**
	 * Copies an asset to a file and returns false on any IOException. Both streams are closed in
	 * finally, with out flushed first, and errors on close are ignored.
	 */
	boolean copyFile(String assertPath, String copyTo)
	{
		InputStream in = null;
		OutputStream out = null;
		try
		{
			in = mContext.getAssets().open(assertPath);
			out = new FileOutputStream(copyTo);
			copyFile(in, out);
			return true;
		}
		catch (IOException e)
		{
			e.getMessage();
			return false;
		}
		finally
		{
			try
			{
				if (in != null)
					in.close();
				if (out != null)
				{
					out.flush();
					out.close();
				}
			}
			catch (IOException e)
			{
				// errors on close are ignored
			}
		}
	}

	/**
	 * Returns the stream positioned at the first entry, so reading it yields that entry's bytes,
	 * or returns null for an archive with no entries. Read errors are wrapped in
	 * GetZipFileException so that unzipFile reports FILE_NOT_IN_ARCHIVE.
	 */
	private ZipInputStream getFileFromZip(InputStream zipFileStream)
			throws GetZipFileException
	{
		ZipInputStream zis = new ZipInputStream(zipFileStream);
		try
		{
			ZipEntry ze = null;
			if ((ze = zis.getNextEntry()) != null)
			{
				Log.w("fd", "extracting file: '" + ze.getName()
						+ "'...");

				return zis;
			}
		}
		catch (IOException e)
		{
			throw new GetZipFileException(e.getMessage());
		}
		return null;
	}

	class GetZipFileException extends IOException
	{
		public GetZipFileException(String detailMessage)
		{
			super(detailMessage);
		}

	}

	/**
	 * Value is the numeric code that tryUseStorage puts in the completion message's arg2.
	 */
	public enum ProccessAssertResult
	{
		NOT_COPIED(0), OK(1), FILE_NOT_IN_ARCHIVE(2), ARCHIVE_NOT_FOUND(
				3), NOT_UNZIPED(4), CANT_READ_DB(5);

		public int Value;

		private ProccessAssertResult(int value)
		{
			Value = value;
		}
	}

}
