/*
 * Fetches a user's image in the background and stores its bytes in a local database. Each start
 * reads a sender id, an image URL and a user type from the intent, then spawns a thread that reads
 * the whole image stream into a byte array when the device is online. Chat users' bytes go to
 * ChatController together with the logged-in user id. Plain users' bytes go to UserDatabase. Each
 * thread then calls stopSelf with its own start id.
 */
package com.veldelix.vulike;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.veldelix.databases.ChatController;
import com.veldelix.databases.UserDatabase;
import com.veldelix.utils.UserUtilitySingleTon;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DownloadImageService extends Service {

	public static final String USER = "user";
	public static final String CHAT_USER = "chat_user";
	private static final String TAG = "DownloadImageService";
	private String senderId;
	private String userType = null;
	private byte imageBytes[] = null;
	private String userImage;
	private String userImageString;
	private String userId;

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound, so binding is refused with null.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand");
		if (intent != null) {
			senderId = intent.getStringExtra("sender_id");
			userImage = intent.getStringExtra("user_image");
			// The "%s" placeholder in the URL is replaced with "_200", e.g. "pic%s.jpg" becomes
			// "pic_200.jpg", while userImageString keeps the URL as it arrived.
			userImage = userImage.replace("%s", "_200");
			userImageString = intent.getStringExtra("user_image");
			userType = intent.getStringExtra("user_type");
			Thread downloadImage = new Thread(new Runnable() {
				InputStream in = null;
				// this start's own values: a later start overwrites the service's fields
				final String senderId = DownloadImageService.this.senderId,
						userImage = DownloadImageService.this.userImage,
						userType = DownloadImageService.this.userType;
				byte imageBytes[] = null;

				@Override
				public void run() {
					if (NetworkUtils.isOnline(DownloadImageService.this)) {
						in = NetworkUtils
								.getConnectionInputStream(userImage);

						// The stream is read in 1024-byte chunks until read returns -1, so an
						// image of any size is gathered whole in the buffer stream.
						byte[] b = new byte[1024];
						int length;
						try {
							if (in != null) {
								ByteArrayOutputStream bos = new ByteArrayOutputStream();
								while ((length = in.read(b)) != -1) {
									bos.write(b, 0, length);
								}
								imageBytes = bos.toByteArray();
							}
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							if (in != null) {
								try {
									in.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
								in = null;
							}
						}

						// The bytes stay null when no stream was opened or a read failed before
						// toByteArray. An empty stream still yields a zero-length array, which is
						// stored.
						if (imageBytes != null) {
							// A type other than the two constants leaves the downloaded bytes
							// unstored.
							if (userType.equals(CHAT_USER)) {
								ChatController chatController = ChatController
										.getInstance(DownloadImageService.this);
								String user_id = UserUtilitySingleTon
										.getInstance(DownloadImageService.this)
										.getUserId();
								chatController.updateImage(imageBytes,
										senderId, user_id);
							} else if (userType.equals(USER)) {
								UserDatabase userDatabase = UserDatabase
										.getInstance(DownloadImageService.this);
								userDatabase.updateImage(imageBytes, senderId);
							}
						}
					}
					// stopped whether the image came or not (offline, failed read), once the
					// latest start is done
					stopSelf(startId);
				}
			});
			downloadImage.start();
		}
		// This returns the default restart mode (START_STICKY on current targets). A killed
		// service may then be restarted with a null intent, which the check above skips.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * The logged-in user id is cached on the first call, and later calls return the cached value
	 * without asking the singleton again.
	 */
	private String getLoggedInUserId() {
		if (userId == null) {
			userId = UserUtilitySingleTon.getInstance(DownloadImageService.this)
					.getUserId();
		}
		return userId;
	}
}
