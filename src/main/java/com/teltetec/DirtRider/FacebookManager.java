/*
 * Connects the game's native code to the Facebook Android SDK's Session API. Results go back
 * through MyNativeActivity.OSCommand as a command name plus a string, usually shaped like "{key =
 * 'value', ...}", while downloaded bitmaps go to native code through FacebookImage. The only
 * shared state is the SDK's active session: CreateSession builds it and attaches
 * fbSessionCallback, and Login opens it. Every Graph call and dialog checks that this session is
 * opened and otherwise does nothing, sending no reply. Session state changes reach native code
 * through SessionCallback.
 */
package com.teltetec.DirtRider;

import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.WindowManager;

import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no session reference of its own. Each method reads Session.getActiveSession() again, so it
 * acts on whichever session is active when it is called.
 */
public class FacebookManager {
	
	/**
	 * Passed to Session.Builder in CreateSession, so every session built here carries this
	 * application id.
	 */
	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	/**
	 * PostAchievement checks the session's granted permissions against this list, and both posting
	 * methods request it when it is missing.
	 */
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	/**
	 * One shared instance, attached to every session that CreateSession builds, so all of them
	 * report their state changes in the same way.
	 */
	public SessionCallback fbSessionCallback = new SessionCallback();
	
	public FacebookManager() {
	}
	
	/**
	 * Implemented in native code. GetImage calls it with the decoded bitmap, which may be null,
	 * and with the caller's key, so native code can match the image to its request.
	 */
	public static native void FacebookImage(Bitmap bitmap, String imagekey);
	
    /**
     * Wraps the download stream for BitmapFactory so that skip(n) keeps going until n bytes are
     * skipped or the stream ends, instead of returning after one short skip.
     */
    static class FlushedInputStream extends FilterInputStream {
        public FlushedInputStream(InputStream inputStream) {
            super(inputStream);
        }
        @Override
        public long skip(long n) throws IOException {
            long totalBytesSkipped = 0L;
            while (totalBytesSkipped < n) {
                long bytesSkipped = in.skip(n - totalBytesSkipped);
                // When the inner skip makes no progress, reading one byte tells a stall apart from
                // end of stream. For n = 10, with the inner skip giving 4 and then 0, the byte
                // read brings the total to 5 and the loop continues. If read returns -1, the count
                // skipped so far is returned, which is less than n.
                if (bytesSkipped == 0L) {
                    int i = read();
                    if (i < 0) {
                        break;  // we reached EOF
                    } else {
                        bytesSkipped = 1; // we read one byte
                    }
                }
                totalBytesSkipped += bytesSkipped;
            }
            return totalBytesSkipped;
        }
	}
	
    /**
     * Builds a new session only when there is none or the current one is closed. An existing open
     * or opening session is left alone and nothing is reported.
     */
    public void CreateSession() {
    	Session session = Session.getActiveSession();
    	
    	if (session == null || session.getState().isClosed()) {
    		Session.Builder builder = new Session.Builder(MyNativeActivity.mActivity.getApplicationContext());
    		builder.setApplicationId(APP_ID);
    		Session newSession = builder.build();
    		System.out.println("Adding callback");
    		// The callback is attached before the session becomes active, so every later state
    		// change is forwarded to native code.
    		newSession.addCallback(fbSessionCallback);
    		Session.setActiveSession(newSession);
    		
    		// Reports the state the new session starts in. A session that loaded a cached token
    		// starts as CREATED_TOKEN_LOADED instead of CREATED.
    		if (newSession.getState().equals(SessionState.CREATED)) {
    			MyNativeActivity.OSCommand("Facebook_OnUpdateSessionStatus", "CREATED");
    		} else if (newSession.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
    			MyNativeActivity.OSCommand("Facebook_OnUpdateSessionStatus", "CREATED_TOKEN_LOADED");
    		}
    	}
    }
    
    /**
     * Returns the Base64 SHA-1 digest of the package's signing certificate. SHA-1 produces 20
     * bytes, which Base64 turns into 28 characters, and Base64.DEFAULT adds a trailing newline.
     */
    public String GetHashkey(String packageName) {
    	System.out.println("Getting Hashkey for Facebook Android App");
    	
    	try {
    		Signature[] signatures = MyNativeActivity.mActivity.getApplicationContext().getPackageManager()
    				.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
    		
    		// Only the first signature is used
    		for (Signature signature : signatures) {
    			MessageDigest md = MessageDigest.getInstance("SHA");
    			md.update(signature.toByteArray());
    			String hashkey = Base64.encodeToString(md.digest(), Base64.DEFAULT);
    			System.out.println("PackageName: " + packageName);
    			System.out.println("Facebook Android App Hashkey: " + hashkey);
    			return hashkey;
    		}
    	} catch (PackageManager.NameNotFoundException e) {
    		System.err.println("NameNotFoundException");
    	} catch (NoSuchAlgorithmException e) {
    		System.err.println("NoSuchAlgorithmException");
    	} catch (Exception e) {
    		System.err.println(e.toString());
    	}
    	
    	// Reached when the package is not found, the digest algorithm is unavailable, any other
    	// exception is thrown, or the signature array is empty.
    	return "No Hashkey";
    }
	
    /**
     * Downloads the image and decodes it on the calling thread, then hands it to native code. A
     * null URL does nothing. Any other failure leaves bitMap null, and FacebookImage is still
     * called, so native code receives null for that key.
     */
    public void GetImage(String szurl, final String imagekey) {
    	if(szurl != null)
    	{
	    	InputStream is = null;
	    	BufferedInputStream bis = null;
	    	Bitmap bitMap = null;
	    	
	    	try {
		    	URL url = new URL(szurl);
		    	URLConnection mConnection = url.openConnection();
		    	
		    	mConnection.connect();
		    	
		    	is = mConnection.getInputStream();
		    	bis = new BufferedInputStream(is);
		  
		    	final BitmapFactory.Options options = new BitmapFactory.Options();
		    	// ARGB_8888 uses 4 bytes per pixel, so a 160x160 profile picture takes 102,400
		    	// bytes.
		    	options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		    	
		    	// Wrapping the stream in FlushedInputStream makes skips inside the decoder advance
		    	// fully even when the network stream returns short skips.
		    	bitMap = BitmapFactory.decodeStream(new FlushedInputStream(is), null, options);
		        bis.close();
		        is.close();
	    	} catch (Exception e) {
	        	System.err.println(e.toString());
	        } finally {
	        	// Closes the stream again in case an exception skipped the closes above. An
	        	// IOException from close is ignored.
	        	try { if (is != null) is.close(); } catch (IOException e) {}
	        }
	    	
	        System.out.println("BITMAP!");
	        FacebookImage(bitMap, imagekey);
    	}
    }
    
    /**
     * Opens the SDK's "feed" web dialog with the given fields. It shows only when the active
     * session is opened; otherwise the method returns without sending anything to native code.
     */
    public void FeedDialog(String link, String picture, String name, String caption, String description){
    	Bundle params = new Bundle();
		params.putString("link", link);
		params.putString("picture", picture);
    	params.putString("name", name);
    	params.putString("caption", caption);
    	params.putString("description", description);

	 	Session session = Session.getActiveSession();
	 	System.out.println("Facebook_FeedDialog");
	 	
	 	if(session != null)
		{
			try
			{
				if(session.getState().isOpened())
				{
					WebDialog.Builder feedDialog = new WebDialog.Builder(MyNativeActivity.mActivity, session, "feed", params);
					feedDialog.setOnCompleteListener(
				    new WebDialog.OnCompleteListener() {
				        
				        @Override
				        public void onComplete(Bundle values, FacebookException error) {
							// Sent on every completion, including cancel and error, because values
							// and error are not inspected.
							MyNativeActivity.OSCommand("Facebook_OnUpdateSessionStatus", "PUBLISHED");
				        }
				    });
				    
				    WebDialog mDialog = feedDialog.build();
				    // Sets the fullscreen flag on the dialog window before it is shown, so the
				    // dialog has no status bar over it.
				    mDialog.getWindow().setFlags((WindowManager.LayoutParams.FLAG_FULLSCREEN),WindowManager.LayoutParams.FLAG_FULLSCREEN);
				    // Sent before show, so native code sees PUBLISHING first and then PUBLISHED
				    // when the dialog completes.
				    MyNativeActivity.OSCommand("Facebook_OnUpdateSessionStatus", "PUBLISHING");
				    mDialog.show();
				}
			}
			catch(Exception e)
			{
				System.err.println(e.toString());
			}
		}
    }

    /**
     * Same flow as FeedDialog, but with the "apprequests" dialog, and PUBLISHED again follows any
     * completion.
     */
    public void ApprequestDialog(String title, String message) {
    	Bundle params = new Bundle();
		params.putString("message", message);
		// app_non_users limits the friend picker to people who have not installed the app.
		params.putString("filters", "app_non_users");
    	params.putString("title", title);
    	Session session = Session.getActiveSession();
    	System.out.println("Facebook_ApprequestDialog");
    	
    	if(session != null)
		{
			try
			{
				if(session.getState().isOpened())
				{
					WebDialog.Builder builder = new WebDialog.Builder(MyNativeActivity.mActivity, session, "apprequests", params);
					builder.setOnCompleteListener(
				    new WebDialog.OnCompleteListener() {
				        
				        @Override
				        public void onComplete(Bundle values,FacebookException error) {
							MyNativeActivity.OSCommand("Facebook_OnUpdateSessionStatus", "PUBLISHED");
				        } 
				    });
				    
				    WebDialog mDialog = builder.build();
				    mDialog.getWindow().setFlags((WindowManager.LayoutParams.FLAG_FULLSCREEN),WindowManager.LayoutParams.FLAG_FULLSCREEN);
					MyNativeActivity.OSCommand("Facebook_OnUpdateSessionStatus", "PUBLISHING");
					mDialog.show();
				}
			}
			catch(Exception e)
			{
				System.err.println(e.toString());
			}
		}
    }
	
    /**
     * Closes the active session and deletes its cached token, so the next session built by
     * CreateSession starts as CREATED rather than CREATED_TOKEN_LOADED.
     */
    public void Logout() {
    	Session session = Session.getActiveSession();
    	if (session != null) {
    		session.closeAndClearTokenInformation();
    	}
	}
    
    /**
     * Fetches the current user's id, name, gender and picture URL and sends them as one
     * Facebook_OnUpdateUserinfo string.
     */
    public void GetUserinfo() {
		Session session = Session.getActiveSession();
		if (session != null && session.getState().isOpened()) {

			try {
				// Make an API call to get user data and define a
				// new callback to handle the response.
				Request request = Request.newMeRequest(session,
						new Request.GraphUserCallback() {
							@Override
							public void onCompleted(GraphUser user, Response response) {
								// On a request error nothing is sent to native code; only a log
								// line is written.
								if (response.getError() != null) {
									System.err.println("Getting user info failed: " + response.getError().getErrorMessage());
									return;
								}
								
								String user_info = "";
								
								String EntityInfo[] = new String[4];
								String ID = null;
								String UserGENDER = null;
								String USERPIC_URL = null;
								
								if(user.asMap().containsKey("id")){
									Object IDDATA = user.getProperty("id");
									
									if (IDDATA instanceof String) {
										ID =  (String)IDDATA;
									}
								}
								
								// A missing or non-string id is concatenated as the text null,
								// giving "id = 'null'". Gender and picture behave the same way.
								EntityInfo[0] = "id = '" + ID + "'";
								
								EntityInfo[1] = "name = '" + user.getName() + "'";
								
								if(user.asMap().containsKey("gender")){
									Object GENDER = user.getProperty("gender");
									
									if (GENDER instanceof String) {
										 UserGENDER = (String) GENDER;
									}
								}
								
								EntityInfo[2] = "gender = '" + UserGENDER + "'";
								
								// The picture field can arrive either as a plain URL string or as
								// a JSON object of the form {"data": {"url": ...}}, which is read
								// through the ItemPicture interfaces.
								Object pictureGraphObj = user.getProperty("picture");
								if (pictureGraphObj instanceof String) {
									USERPIC_URL = (String) pictureGraphObj;
								} else if (pictureGraphObj instanceof JSONObject) {
									ItemPicture picture = GraphObject.Factory.create((JSONObject)pictureGraphObj).cast(ItemPicture.class);
							        ItemPictureData data = picture.getData();
							        if (data != null) {
							        	USERPIC_URL = data.getUrl();
							        }
							    }
								
								EntityInfo[3] = "picture = '" + USERPIC_URL + "'";
								
								// For example, id 42, name X, gender male and picture U give "{id
								// = '42', name = 'X', gender = 'male', picture = 'U'}". Values are
								// not escaped, so a quote inside a name reaches native code as is.
								user_info = "{" + TextUtils.join(", ", EntityInfo) + "}";
								
								MyNativeActivity.OSCommand("Facebook_OnUpdateUserinfo",user_info);
							}
						});
				
				// Limits the response to these fields and asks for a 160x160 picture.
				String fields = TextUtils.join(",", new String[] {"id","name","gender","picture.width(160).height(160)"});
				Bundle parameters = new Bundle();			
				parameters.putString("fields", fields);
				request.setParameters(parameters);
				RequestBatch myBatch = new RequestBatch(request);
				// executeAndWait blocks the calling thread until the response arrives and the
				// callback above has run.
				myBatch.executeAndWait();
			} catch (Exception e) {
				System.err.println(e.toString());
			}
		}
	}

    /**
     * Sends one Facebook_OnReceiveUserFriend command for each friend who has the app installed,
     * then a final Facebook_OnUpdateUserFriends command.
     */
    public void GetUserFriends() {
		Session session = Session.getActiveSession();
		
		if (session != null && session.getState().isOpened()) {
			
			try{
				Request request = Request.newMyFriendsRequest(
				session, new Request.GraphUserListCallback() {
					@Override
					public void onCompleted(List<GraphUser> users, Response response) {
						// Checking users for null in the loop condition means a failed request
						// skips the loop but still reaches the final notification.
						for (int i = 0; users != null && i < users.size(); i++) {
							if (users.get(i) instanceof GraphUser) {
								GraphUser user = users.get(i);
								Boolean installed = false;
								String UserID = null;
								String UserGENDER = null;
								String USERPIC_URL = null;
								
								// installed stays false unless the field is present and is a
								// Boolean, so friends without the field are never reported.
								if(user.asMap().containsKey("installed")){
									Object Installed = user.getProperty("installed");
									
									if (Installed instanceof Boolean) {
										 installed = (Boolean) Installed;
									}
								}
								if(user.asMap().containsKey("id")){
									Object IDDATA = user.getProperty("id");
									
									if (IDDATA instanceof String) {
										UserID =  (String)IDDATA;
									}
								}
								
								String s1 = "id = '" + UserID + "'";
								
								// Only friends who have installed the app are reported
								if(installed == true){
									String s2 = "name = '" + user.getName() + "'";
									if(user.asMap().containsKey("gender")){
										Object GENDER = user.getProperty("gender");
										
										if (GENDER instanceof String) {
											 UserGENDER = (String) GENDER;
										}
									}
									
									String s3 = "gender = '" + UserGENDER + "'";
									
									Object pictureGraphObj = user.getProperty("picture");
									if (pictureGraphObj instanceof String) {
										USERPIC_URL = (String) pictureGraphObj;
									} else if (pictureGraphObj instanceof JSONObject) {
								        ItemPicture picture = GraphObject.Factory.create((JSONObject)pictureGraphObj).cast(ItemPicture.class);
								        ItemPictureData data = picture.getData();
								        if (data != null) {
								        	USERPIC_URL = data.getUrl();
								        }
								    }
									String photo = "picture = '" + USERPIC_URL + "'";
									String sdata = TextUtils.join(", ", new String[] {s1,s2,s3,photo});
									// Each friend is sent in its own command, and a space is
									// appended after the closing brace.
									MyNativeActivity.OSCommand("Facebook_OnReceiveUserFriend", "{" + sdata + "}" + " ");
								}
							}
						}
						// Sent with an empty string once the list is done, even when it held no
						// installed friends or the request failed. Native code can use it as the
						// end marker.
						MyNativeActivity.OSCommand("Facebook_OnUpdateUserFriends","");
					}
				});
				
				// Friend pictures are requested at 80x80. The installed field is requested because
				// the callback filters on it.
				String fields = TextUtils.join(",", new String[] {"id","name","gender","picture.width(80).height(80)","installed"});
				Bundle parameters = new Bundle();			
				parameters.putString("fields", fields);
				request.setParameters(parameters);
				RequestBatch myBatch = new RequestBatch(request);
				myBatch.executeAndWait();
			} catch (Exception e) {
				System.err.println(e.toString());
			}

		}
	}
    
    /**
     * Fetches the user's likes and builds them into a string that is written only to standard
     * output; nothing is sent to native code.
     */
    public void GetUserLikes() {
		Session session = Session.getActiveSession();
		if (session != null && session.getState().isOpened()) {

			try {
				// Make an API call to get user data and define a
				// new callback to handle the response.
				Request request = Request.newMeRequest(session,
						new Request.GraphUserCallback() {
							@Override
							public void onCompleted(GraphUser user, Response response) {
								if (response.getError() != null) {
									System.err.println("Getting likes failed: " + response.getError().getErrorMessage());
									return;
								}
								
								String sdata1 = null;
								String sdata2 = null;
								String sdata3 = null;
								String UserID = null;
								
								if(user.asMap().containsKey("id")){
									Object IDDATA = user.getProperty("id");
									
									if (IDDATA instanceof String) {
										 UserID = (String) IDDATA;
									}
								}
								
								String data1 = "id = '" + UserID + "'";
								System.out.println(data1);
								
							    // Stays empty when "likes" is absent or is not a JSON object.
							    String UserLIKES = "";
							    try {
									Object likeGraphObj = user.getProperty("likes");
									
									if (likeGraphObj instanceof JSONObject) {
										JSONObject likesJSONObj = (JSONObject)likeGraphObj;
										JSONArray likesJSONArray = likesJSONObj.getJSONArray("data");

										for (int i = 0; i < likesJSONArray.length(); i++) {
											JSONObject likeJSONObj = likesJSONArray.getJSONObject(i);
											
											System.out.println("id" + likeJSONObj.getString("id"));
											System.out.println("name" + likeJSONObj.getString("name"));
											System.out.println("created_time" + likeJSONObj.getString("created_time"));
											
											sdata1 = "id = '" + likeJSONObj.getString("id") + "'";
											sdata2 = "name = '" + likeJSONObj.getString("name") + "'";
											sdata3 = "created_time = '" + likeJSONObj.getString("created_time") + "'";
												
											// Each like adds an entry followed by ", ". Two likes
											// give "{id = '1', name = 'A', created_time = 'T'},
											// {id = '2', ...}, ", trailing separator included.
											UserLIKES += "{" + TextUtils.join(", ", new String[] {sdata1,sdata2,sdata3}) + "}, ";
										}
									}
								}
								catch (JSONException e) 
								{
									// getString throws when a like has no id, name or
									// created_time. That ends the loop, and the likes collected
									// before it are still printed.
									System.err.println("JSONException");
								}
							    
								System.out.println(UserLIKES);
							}
						});
				
				// Only id and likes are requested, so the callback never sees a name or gender.
				String fields = TextUtils.join(",", new String[] {"id","likes"});
				Bundle parameters = new Bundle();			
				parameters.putString("fields", fields);
				request.setParameters(parameters);
				RequestBatch myBatch = new RequestBatch(request);
				myBatch.executeAndWait();
			} catch (Exception e) {
					System.err.println(e.toString());
			}
		}
	}

	/**
	 * Opens the active session for reading only when it is CREATED or CREATED_TOKEN_LOADED.
	 * CreateSession has to run first, and a session that is already opening, open or closed is
	 * left unchanged.
	 */
	public void Login() {  
		    Session session = Session.getActiveSession();
	
			if (session != null && ((session.getState().equals(
                SessionState.CREATED))||(session.getState().equals(SessionState.CREATED_TOKEN_LOADED)))){
				Session.OpenRequest request = new Session.OpenRequest(MyNativeActivity.mActivity);
				
				if (request != null) {
        			try
        			{
        		        // The result arrives later through fbSessionCallback as OPENING and then
        		        // OPENED or CLOSED_LOGIN_FAILED. The request asks for no extra
        		        // permissions.
        		        session.openForRead(request);

        			}
        			catch (Exception e) 
        			{ 
        				System.err.println(e.toString()); 
        			}
				}
			}
	}
	
	/**
	 * Turns each listed SessionState into the same name as a Facebook_OnUpdateSessionStatus
	 * command. Any exception passed in is not reported, and a state not listed here sends nothing.
	 */
	class SessionCallback implements Session.StatusCallback
	{
		@Override
		public void call(Session session, SessionState state, Exception exception) 
		{
			System.out.println("SessionCallback - call");
			
			/*********************************
	         * Custom Facebook Session Status
	         *********************************/
			if ( state.equals(SessionState.CREATED) )  
			{
				MyNativeActivity.OSCommand("Facebook_OnUpdateSessionStatus", "CREATED");
			}
			else if ( state.equals(SessionState.CREATED_TOKEN_LOADED) )  
			{
				MyNativeActivity.OSCommand("Facebook_OnUpdateSessionStatus", "CREATED_TOKEN_LOADED");
			}
			else if ( state.equals(SessionState.OPENING) )  
			{
				MyNativeActivity.OSCommand("Facebook_OnUpdateSessionStatus", "OPENING");
			}
			else if ( state.equals(SessionState.OPENED) )  
			{
				MyNativeActivity.OSCommand("Facebook_OnUpdateSessionStatus", "OPENED");
			}
			else if ( state.equals(SessionState.OPENED_TOKEN_UPDATED) )  
			{
				MyNativeActivity.OSCommand("Facebook_OnUpdateSessionStatus", "OPENED_TOKEN_UPDATED");
			}
			else if ( state.equals(SessionState.CLOSED_LOGIN_FAILED) )  
			{
				MyNativeActivity.OSCommand("Facebook_OnUpdateSessionStatus", "CLOSED_LOGIN_FAILED");
			}
			else if ( state.equals(SessionState.CLOSED) )  
			{
				MyNativeActivity.OSCommand("Facebook_OnUpdateSessionStatus", "CLOSED");
			}
		}
	}
	
    /**
     * Typed view of a picture's inner object. The SDK's GraphObject proxy maps getUrl to the "url"
     * key.
     */
    private interface ItemPictureData extends GraphObject {
        String getUrl();
    }

    /**
     * Typed view of the picture object. getData maps to its "data" key, which holds the URL
     * object.
     */
    private interface ItemPicture extends GraphObject {
        ItemPictureData getData();
    }
	
	/**
	 * Posts an achievement only when publish_actions is already granted. Otherwise it requests the
	 * permission and returns without posting, so the caller has to call again once the permission
	 * arrives.
	 */
	public void PostAchievement(String Achievement) {
			try {
				Session session = Session.getActiveSession();
				
				if (session != null && session.getState().isOpened()) {
					// containsAll checks against every entry in PERMISSIONS, which here is
					// publish_actions alone.
					if(session.getPermissions().containsAll(PERMISSIONS))
					{
						Bundle postParams = new Bundle();

						postParams.putString("achievement", Achievement);
						
						@SuppressWarnings("deprecation")
						Request request = new Request(session, "me/achievements", postParams, 
				                HttpMethod.POST, new Request.Callback() {

							@Override
							public void onCompleted(Response response) {
								FacebookRequestError error = response.getError();

                                if (error != null) {
                                System.out.println("Posting Achievement failed: " + error.getErrorMessage());
                                } else {
                                 System.out.println("Achievement posted successfully");
                                }	
							}
							                
				        });

				        // Runs asynchronously, unlike the other Graph calls here. This method
				        // returns before the result is logged.
				        Request.executeBatchAsync(request);
					}
					else
					{
						// Ask for publish permission first
						  Session.NewPermissionsRequest NewRequest = new Session.NewPermissionsRequest(MyNativeActivity.mActivity, PERMISSIONS);
			      	      // Posts made with the new permission are visible to friends.
			      	      NewRequest.setDefaultAudience(SessionDefaultAudience.FRIENDS);
			                  session.requestNewPublishPermissions(NewRequest);
					}
				}
			}
         catch(Exception e){
      		System.err.println(e.toString());
      	}
   }
	
	/**
	 * Posts fixed score values to me/scores on the calling thread. A failure triggers a publish
	 * permission request, so a later call can succeed.
	 */
	public void PostScore() {
		Session session = Session.getActiveSession();			
		
		if (session != null && session.getState().isOpened()) {
			final GraphObject Scores = GraphObject.Factory.create();
			try {
				// The values are set as strings, not numbers, and are the same on every call.
				Scores.setProperty("score","125");
				Scores.setProperty("score_wrecker","567");
				Scores.setProperty("score_race","890");
				
				Request scoreRequest = Request.newPostRequest(session, "me/scores",
						Scores, new Request.Callback() {
					
					@Override
					public void onCompleted(Response response) {
						// Any error, not only a missing permission, leads to a new publish
						// permission request while the session is still open.
						FacebookRequestError error = response.getError();
						if (error != null) {
							System.err.println("Posting Score to Facebook failed: " + error.getErrorMessage());
							
							// Ask for publish permission so a later attempt can succeed
							Session session = Session.getActiveSession();
							if (session != null && session.getState().isOpened()) {
								try {
									Session.NewPermissionsRequest NewRequest = new Session.NewPermissionsRequest(MyNativeActivity.mActivity, PERMISSIONS);
									NewRequest.setDefaultAudience(SessionDefaultAudience.FRIENDS);
									session.requestNewPublishPermissions(NewRequest);
								} catch(Exception e){
									System.err.println(e.toString());
								}
							}
						} else {
							System.out.println("Score posted successfully to Facebook");
						}
					}
				}); 
				
				// Blocks until the post finishes and the callback above has run, so the permission
				// request is made before this method returns.
				new RequestBatch(scoreRequest).executeAndWait();
			} 
			catch(Exception e){
				System.err.println(e.toString());
			}
		}
	}
}
