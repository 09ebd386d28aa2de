/*
 * Opens the Facebook share dialog for a link or a photo and reports each outcome to native code.
 * initialize must run first: its SDK callback sets the initialized flag, and isAvailable needs
 * both that flag and the SDK's own ready state before either share method builds anything. Each
 * share call registers a fresh callback on the shared callbackManager. That callback only fires
 * once the activity passes its results through onActivityResult. When the Facebook app is missing,
 * no dialog opens and native is called at once with all flags false.
 */
package com.evrivel.ue4;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import app.bridge.StringDecoder;

public class FacebookHelper
{
	/**
	 * Set only inside the SDK initialization callback in initialize, so it stays false until the
	 * SDK reports it is ready.
	 */
	private boolean initialized;
	/**
	 * Created once per helper; every share dialog registers its callback here, and
	 * onActivityResult feeds it the activity results that trigger those callbacks.
	 */
	public CallbackManager callbackManager;
	private GameActivity activity;
	private Logger log;

	public FacebookHelper(GameActivity activity, Logger log)
	{
		initialized = false;

		this.activity = activity;
		this.log = log;

		this.callbackManager = CallbackManager.Factory.create();
	}
	
	/**
	 * Returns true once a dialog was shown or the not-installed result was sent to native. Returns
	 * false when the helper is not available or building the dialog threw, and then native gets no
	 * callback from this method.
	 */
	public boolean shareLink(String linkUrl)
	{
		log.debug(StringDecoder.decode(10717));
		
		boolean bIsShareSupported = false;
		
		if (isAvailable())
		{
			try
			{
				ShareLinkContent.Builder builder = new ShareLinkContent.Builder();

				// An empty string leaves the content URL unset instead of parsing an empty URI.
				if (linkUrl.length() > 0)
				{
					builder.setContentUrl(Uri.parse(linkUrl));
				}

				ShareDialog shareDialog = new ShareDialog(activity);
				sharerCallback cb = new sharerCallback();
				shareDialog.registerCallback(callbackManager, cb);

				// Only native mode is tried; without the app the share is reported as not
				// completed rather than shown in another dialog mode.
				if (isFacebookAppInstalled()) 
				{
					shareDialog.show(builder.build(), ShareDialog.Mode.NATIVE);
				}
				else
				{
					nativeFacebookOnShareLinkContentComplete(false, false, false);
				}
				bIsShareSupported = true;
			}
			catch (Exception err)
			{
				log.debug(StringDecoder.decode(10718) + err.toString());
			}
		}
		
		return bIsShareSupported;
	}
	
	/**
	 * Shares one bitmap; nWidth and nHeight are not read. The return value and native reporting
	 * follow the same rules as shareLink, using the photo native method.
	 */
	public boolean sharePhoto(Bitmap photo, int nWidth, int nHeight)
	{
		log.debug(StringDecoder.decode(10719));
		
		boolean bIsShareSupported = false;
		
		if (isAvailable())
		{
			try
			{
				SharePhoto.Builder photoBuilder = new SharePhoto.Builder();
				photoBuilder.setBitmap(photo);

				SharePhoto photo2 = photoBuilder.build();
				SharePhotoContent.Builder contentBuilder = new SharePhotoContent.Builder();
				contentBuilder.addPhoto(photo2);
				SharePhotoContent content = contentBuilder.build();

				ShareDialog shareDialog = new ShareDialog(activity);
				photoSharerCallback cb = new photoSharerCallback();
				shareDialog.registerCallback(callbackManager, cb);

				if (isFacebookAppInstalled()) 
				{
					shareDialog.show(content, ShareDialog.Mode.NATIVE);
				}
				else
				{
					nativeFacebookOnSharePhotoContentComplete(false, false, false);
				}
				bIsShareSupported = true;
			}
			catch (Exception err)
			{
				log.debug(StringDecoder.decode(10720) + err.toString());
			}
		}
		
		return bIsShareSupported;
	}

	/**
	 * Native receives (true, true, false) on success, (true, false, true) on cancel and (true,
	 * false, false) on error. (false, false, false) comes only from the not-installed path.
	 */
	private class sharerCallback implements FacebookCallback<Sharer.Result>
	{
		public sharerCallback()
		{
		}
			
		@Override
		public void onSuccess(Sharer.Result result)
		{
            log.debug(StringDecoder.decode(10744));
            nativeFacebookOnShareLinkContentComplete(true, true, false);
		}

		@Override
        public void onCancel()
		{
            log.debug(StringDecoder.decode(10742));
            nativeFacebookOnShareLinkContentComplete(true, false, true);
        }

        @Override
		public void onError(FacebookException error)
		{
            log.debug(StringDecoder.decode(10743));
            nativeFacebookOnShareLinkContentComplete(true, false, false);
        }
    }

	/**
	 * Sends the same flag triples as sharerCallback, but through the photo native method.
	 */
	private class photoSharerCallback implements FacebookCallback<Sharer.Result>
	{
		public photoSharerCallback()
		{
		}

		@Override
		public void onSuccess(Sharer.Result result)
		{
            log.debug(StringDecoder.decode(10740));
            nativeFacebookOnSharePhotoContentComplete(true, true, false);
		}

		@Override
        public void onCancel()
		{
            log.debug(StringDecoder.decode(10738));
            nativeFacebookOnSharePhotoContentComplete(true, false, true);
        }

        @Override
		public void onError(FacebookException error)
		{
            log.debug(StringDecoder.decode(10739));
            nativeFacebookOnSharePhotoContentComplete(true, false, false);
        }
    }
	
	/**
	 * Detects the app by asking the package manager for its application info; a
	 * NameNotFoundException means it is not installed.
	 */
	public boolean isFacebookAppInstalled()
	{
	    try 
	    {
	        activity.getApplicationContext().getPackageManager().getApplicationInfo(StringDecoder.decode(10721), 0);
	        log.debug(StringDecoder.decode(10722));
	        return true;
	    } 
	    catch (PackageManager.NameNotFoundException e) 
	    {
	        log.debug(StringDecoder.decode(10723));
	        return false;
	    }
	}
	
	public boolean isAvailable()
	{
		log.debug(StringDecoder.decode(10724));
		return initialized && FacebookSdk.isInitialized();
	}

	public void initialize()
	{
		log.debug(StringDecoder.decode(10725));
	
		FacebookSdk.sdkInitialize(activity.getApplicationContext(),
			new FacebookSdk.InitializeCallback() {
				@Override
				public void onInitialized()
				{
					initialized = true;
					log.debug(StringDecoder.decode(10733));
				}
			});
	}

	/**
	 * Share dialogs only deliver success, cancel or error if this is called with the activity's
	 * results; returns whether the callback manager handled the request code.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		log.debug(StringDecoder.decode(10726));
		if (callbackManager != null)
		{
			return callbackManager.onActivityResult(requestCode, resultCode, data);
		}
		else
		{
			return false;
		}
	}

	native public void nativeFacebookOnShareLinkContentComplete(boolean completed, boolean didComplete, boolean didCancel);
	native public void nativeFacebookOnSharePhotoContentComplete(boolean completed, boolean didComplete, boolean didCancel);
}
