package com.evrivel.ue4;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import app.bridge.StringDecoder;

/**
 * Fetches game data files through the system DownloadManager, at most MaxDownloadingCount at a
 * time, moves each finished file to its requested path and reports that path to native code.
 */
public class BackgroundDownloader
{
	// The object used for synchronization when modifying the SaveChunkFilePathMap and PendingChunkRequestList.
	private final Object lock = new Object();
	
	// Map from the DownloadManager ID to the requested file's save path (so we can move the files to desired location
	// once they've downloaded and notify Unreal).
	private HashMap<Long, String> SaveChunkFilePathMap = new HashMap<Long, String>();

	// ArrayList of requested downloads that haven't been forwarded to the DownloadManager yet.
	private ArrayList<DownloadRequest> PendingChunkRequestList = new ArrayList<DownloadRequest>();
	
	// The object used for synchronization when modifying the DownloadingCount value.
	private final Object LockDownloadingCount = new Object();

	// Number of downloads currently being downloaded.
	private int DownloadingCount = 0;

	// Maximum number of concurrent downloads. Beyond this number, the download request is queued until other current downloads are completed.
	private final int MaxDownloadingCount = 8;

	// The GameActivity's context.
	private Context context = null;

	// Initializes the BackgroundDownloader using the specified context.
	public BackgroundDownloader (Context inContext)
	{
		context = inContext;
		
		// With no context no receiver is registered, so finished downloads are never moved or
		// reported.
		if (context == null)
		{
			GameActivity.Get().Log.debug(StringDecoder.decode(12538));
			return;
		}
		else
		{
			GameActivity.Get().Log.debug(StringDecoder.decode(12539));
		}
		
		BroadcastReceiver receiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive (Context context, Intent intent)
			{
				// Every broadcast frees one slot, whatever its action. The clamp keeps the count
				// at zero when downloads started before stopDownloadChunk reset it finish
				// afterwards.
				synchronized (LockDownloadingCount)
				{
					DownloadingCount--;
					if (DownloadingCount < 0)
					{
						DownloadingCount = 0;
					}
				}
				
				DownloadManager downloadManager = (DownloadManager)context.getSystemService(StringDecoder.decode(12910));

				String action = intent.getAction();

				if (StringDecoder.decode(12540).equals(action))
				{
					// queue info
					int PendingCount = 0;
					synchronized (lock)
					{
						PendingCount = PendingChunkRequestList.size();
					}
					String sFullMessage = StringDecoder.decode(12912) + Integer.toString(PendingCount) + StringDecoder.decode(12913);

					// ID
					long long_downloadid = intent.getLongExtra(StringDecoder.decode(12914), 0);

					DownloadManager.Query query = new DownloadManager.Query();

					// filter by the ID and by a finished status (failed or successful)
					query.setFilterById(long_downloadid);
					// Only finished downloads match, so a broadcast for one still in progress
					// yields no row and takes the else branch.
					query.setFilterByStatus(DownloadManager.STATUS_FAILED|DownloadManager.STATUS_SUCCESSFUL);
					Cursor c = downloadManager.query(query);
					if(c.moveToFirst())
					{
						int columnIndex = c.getColumnIndex(StringDecoder.decode(12915));
						int status = c.getInt(columnIndex);

						switch(status)
						{
							case DownloadManager.STATUS_FAILED:
								sFullMessage += StringDecoder.decode(12916);
								break;

							case DownloadManager.STATUS_PAUSED:
								sFullMessage += StringDecoder.decode(12918);
								break;

							case DownloadManager.STATUS_PENDING:
								sFullMessage += StringDecoder.decode(12920);
								break;

							case DownloadManager.STATUS_RUNNING:
								sFullMessage += StringDecoder.decode(12919);
								break;

							case DownloadManager.STATUS_SUCCESSFUL:
								sFullMessage += StringDecoder.decode(12917);

								break;
						}

						if(status == DownloadManager.STATUS_SUCCESSFUL)
						{
							// move the file and notify native
							int filenameindex = c.getColumnIndex(StringDecoder.decode(12921));
							String filepath = c.getString(filenameindex);

							if (null != filepath)
							{
								// get the path we wanted to save the chunk into
								String wantedFullFilePathName = null;
								// Reading and removing together under the lock means each download
								// ID reaches native at most once. Once stopDownloadChunk has
								// cleared the map, a late completion finds no path and native is
								// not called.
								synchronized (lock)
								{
									// get the file path
									wantedFullFilePathName = SaveChunkFilePathMap.get(long_downloadid);
									// and remove it from the map
									SaveChunkFilePathMap.remove(long_downloadid);
								} // synch

								if (null != wantedFullFilePathName)
								{
									// get the path where we want to save the chunks
									File tmpFile = new File(filepath);
									File targetFile = new File(wantedFullFilePathName);
									boolean success = false;

									if (tmpFile.exists())
									{
										// make sure the target directories are there to move the file into
										File targetDirectory = new File(wantedFullFilePathName.substring(0, wantedFullFilePathName.lastIndexOf(targetFile.getName())) + StringDecoder.decode(12922));
										if ( !targetDirectory.exists())
										{
											targetDirectory.mkdirs();
										}

										// delete the file we want to save to, before renaming
										if (targetFile.exists())
										{
											// File.renameTo is not guaranteed to replace an
											// existing file, so any earlier copy is removed first.
											targetFile.delete();
											GameActivity.Get().Log.debug(StringDecoder.decode(12923) + wantedFullFilePathName);
										}

										success = tmpFile.renameTo(targetFile);

										if (success)
										{
											sFullMessage += StringDecoder.decode(12924);
										}
										else
										{
											sFullMessage += StringDecoder.decode(12925);
										}

										sFullMessage += filepath + StringDecoder.decode(12926);
										sFullMessage += wantedFullFilePathName;
									}
									else
									{
										sFullMessage += StringDecoder.decode(12927);
									}

									GameActivity.Get().Log.debug(sFullMessage);

									// tell native we are done (with the file path we wanted, not with the temporary one we saved in),
									// only once the file is there; like a failed download, a failed move is not reported
									if (success)
									{
										nativeOnDownloadChunk(wantedFullFilePathName);
									}
								}
							}
						}
						c.close();
					}
					else // of if we got results for the query
					{
						c.close();
						GameActivity.Get().Log.debug(StringDecoder.decode(12928));
					}

				} // of if the action matches
				else
				{
					GameActivity.Get().Log.debug(StringDecoder.decode(12929));
				}

				// trigger new downloads
				while (true)
				{
					// This refills free slots from the head of the queue, one request per pass.
					// requestDownload raises the count, so the loop ends when MaxDownloadingCount
					// is reached or the queue is empty.
					synchronized (LockDownloadingCount)
					{
						if (DownloadingCount >= MaxDownloadingCount)
						{
							// Returning here also ends onReceive, since nothing follows the loop.
							return;
						}
					}

					DownloadRequest NewDownloadRequest = null;
					synchronized (lock)
					{
						if (PendingChunkRequestList.size() > 0)
						{
							NewDownloadRequest = PendingChunkRequestList.get(0);
							PendingChunkRequestList.remove(0);
						}
					} // synch

					if (NewDownloadRequest == null)
					{
						GameActivity.Get().Log.debug(StringDecoder.decode(12930));

						// we are done
						break;
					}
					else
					{
						requestDownload(downloadManager, NewDownloadRequest.savePath, NewDownloadRequest.baseUrl, NewDownloadRequest.fileName);
					}
				}
			} // of onReceive method
		}; // of local broadcast receiver class

		IntentFilter intentFilter = new IntentFilter(StringDecoder.decode(12540));
		context.registerReceiver(receiver, intentFilter);
	}

	/**
	 * Holds the arguments of a queued requestDownload call until a slot frees up.
	 */
	class DownloadRequest
	{
		public String savePath;
		public String baseUrl;
		public String fileName;
		public DownloadRequest(String savePathValue, String baseUrlValue, String fileNameValue)
		{
			savePath = savePathValue;
			baseUrl = baseUrlValue;
			fileName = fileNameValue;
		}
	}

	// The native version of the download callback.
	public native void nativeOnDownloadChunk (String filename);

	/**
	 * This starts one download right away without checking MaxDownloadingCount; downloadChunk and
	 * the receiver loop decide when to call it. Each call adds one to DownloadingCount and maps
	 * the new ID to savePath plus fileName.
	 */
	public void requestDownload (DownloadManager downloadManager, String savePath, String baseUrl, String fileName)
	{
		Uri targetUri = Uri.parse(baseUrl + fileName);

		DownloadManager.Request request = new DownloadManager.Request(targetUri);

		String str = Environment.getExternalStorageDirectory().getAbsolutePath();

		// setDestinationInExternalPublicDir takes a directory relative to public external storage,
		// so the external storage root prefix in savePath is replaced before use.
		String publicDirPath = savePath.replace(str, StringDecoder.decode(12545));

		// Limit to wifi only
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
		request.setAllowedOverRoaming(false);

		request.setDestinationInExternalPublicDir(publicDirPath + StringDecoder.decode(12546), fileName);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);

		Long downloadId;

		// Enqueueing and recording the ID happen under the same lock the receiver takes for its
		// lookup, so a completion broadcast that arrives at once still waits until the ID is in
		// SaveChunkFilePathMap.
		synchronized (lock)
		{
			downloadId = downloadManager.enqueue(request);

			// Map the created save path
			SaveChunkFilePathMap.put(downloadId, savePath + StringDecoder.decode(12547) + fileName);
		} // synch

		synchronized (LockDownloadingCount)
		{
			DownloadingCount++;
		}
	}

	// Downloads a chunk of game data.
	public void downloadChunk (String savePath, String baseUrl, String[] fileNames)
	{
		// Any previous batch is cancelled first, so each call replaces whatever was queued or
		// running.
		GameActivity.Get().Log.debug(StringDecoder.decode(12541));
		stopDownloadChunk();

		DownloadManager downloadManager = (DownloadManager)context.getSystemService(StringDecoder.decode(12542));

		GameActivity.Get().Log.debug(StringDecoder.decode(12543) + savePath);

		// The last MaxDownloadingCount names start now and earlier ones wait in the queue. With 20
		// names, 12 are queued and 8 are enqueued. With 5 names PendingRequestCount is -3, so all
		// 5 start at once. An empty array starts nothing.
		int RequestCount = 0;
		int NonPendingRequestCount = MaxDownloadingCount;
		int PendingRequestCount = fileNames.length - NonPendingRequestCount;
		// requestDownload takes this lock again, which works because Java monitors are reentrant.
		// The receiver cannot pull from the queue until the whole batch is in place.
		synchronized (lock)
		{
			for (String fileName : fileNames)
			{
				// the first requests are queued, the last MaxDownloadingCount ones start right away
				if(RequestCount < PendingRequestCount)
				{
					PendingChunkRequestList.add(new DownloadRequest(savePath, baseUrl, fileName));
				}
				else
				{
					requestDownload(downloadManager, savePath, baseUrl, fileName);
				}
				++RequestCount;
			} // foreach fileName
		} // synch

		GameActivity.Get().Log.debug(StringDecoder.decode(12544)
		                     + Integer.toString(RequestCount));
	} // downloadChunk


	// Stops downloading any pending chunks.
	public void stopDownloadChunk ()
	{
		// Clearing the map first means completions of downloads removed below are ignored rather
		// than moved and reported.
		synchronized (lock)
		{
			SaveChunkFilePathMap.clear();
			PendingChunkRequestList.clear();
		}
		// reset internal counter
		synchronized (LockDownloadingCount)
		{
			DownloadingCount = 0;
		}

		GameActivity.Get().Log.debug(StringDecoder.decode(12548)
				+ Integer.toString(DownloadingCount));
		GameActivity.Get().Log.debug(StringDecoder.decode(12549));

		// remove pending, running and failed downloads
		int removeCount = 0;

		DownloadManager downloadmanager = (DownloadManager)context.getSystemService(StringDecoder.decode(12550));
		DownloadManager.Query query =new DownloadManager.Query();
		// Successful downloads do not match this filter and stay in DownloadManager.
		query.setFilterByStatus(DownloadManager.STATUS_FAILED|DownloadManager.STATUS_PAUSED|DownloadManager.STATUS_PENDING|DownloadManager.STATUS_RUNNING);

		Cursor c = downloadmanager.query(query);

		if (c.moveToFirst())
		{
			do
			{
				removeCount++;

				int ID = c.getColumnIndex(StringDecoder.decode(12551));
				downloadmanager.remove(c.getLong(ID));
			} while (c.moveToNext());
		}
		c.close();

		GameActivity.Get().Log.debug(StringDecoder.decode(12552)
				+ Integer.toString(removeCount));
	}
	
	public void testToastMessage ()
	{
		// A Toast must be created and shown on the UI thread.
		GameActivity.Get().runOnUiThread( new Runnable()
		{
			public void run()
			{
				Toast toast = Toast.makeText(GameActivity.Get(), StringDecoder.decode(12905), Toast.LENGTH_LONG );
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}
} // of BackgroundDownloader class
