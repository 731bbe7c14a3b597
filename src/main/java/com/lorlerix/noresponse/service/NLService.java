package com.lorlerix.noresponse.service;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.lorlerix.noresponse.R;
import com.lorlerix.noresponse.database.MessageDatabase;
import com.lorlerix.noresponse.messages.Message2;
import com.lorlerix.noresponse.ui.MainActivity;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Handles notifications posted by Facebook Messenger, Facebook Pages and LINE. It extracts a title
 * and text, posts its own summary notification and passes the message to handler.
 */
public class NLService extends NotificationListenerService {
	
	public static List<Message2> cachedNotifications = new ArrayList<Message2>();
	public MessageDatabase dao;
	public Handler handler = new NotificationHandler(this);
	
	SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm");

	
	/**
	 * Compresses the bitmap and decodes a new one from the bytes. Dimensions stay the same, JPEG
	 * drops any alpha channel, and the input bitmap is not recycled here.
	 */
	private static Bitmap compressBitmap( final Bitmap bitmapPic, final Bitmap.CompressFormat compressFormat, final int quality )
	{
	     final ByteArrayOutputStream baos = new ByteArrayOutputStream();
	     bitmapPic.compress( compressFormat, quality, baos );
	     final byte[] bitmapData = baos.toByteArray();
	     return BitmapFactory.decodeByteArray( bitmapData, 0, bitmapData.length );
	}
	

	
	public void onNotificationPosted(StatusBarNotification sbn) {
		// 接收 facebook message
		if (sbn.getPackageName().equals("com.facebook.orca") && sbn.getNotification().contentView != null){
			SharedPreferences share = getSharedPreferences("set",Activity.MODE_PRIVATE);
			// Each source can be switched off in the "set" preferences. A missing key defaults to
			// on.
			boolean b = share.getBoolean("receive_facebook", true);
			if (b){
				try {
					Message2 nr = new Message2();  						
					if (sbn.getNotification().largeIcon != null){
						nr.avatar = compressBitmap(sbn.getNotification().largeIcon,Bitmap.CompressFormat.JPEG, 50);
					} else {
						nr.avatar = compressBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.facebook_icon),Bitmap.CompressFormat.JPEG, 50);
					}
					nr.timestamp = sbn.getPostTime();
					Date date = new Date(sbn.getPostTime());
					SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd"); 
					nr.threadName = format.format(date);
					nr.type = "facebook";
					
					// A non-empty ticker is used in preference to the content view.
					if (sbn.getNotification().tickerText!=null && !sbn.getNotification().tickerText.toString().equals("")) {
						// For a sticker ticker, the text before the phrase becomes the title and
						// the phrase itself becomes the text. split drops a trailing empty part,
						// so a one-part result is padded to two.
						if (sbn.getNotification().tickerText.toString().contains("送出一張貼圖")) {
							String[] s = sbn.getNotification().tickerText.toString().split(" 送出一張貼圖");
							if (s.length == 1) {
								s = new String[]{s[0], ""};
							}
							s[1] = "送出一張貼圖";
							
							if (s.length ==2 ){
								nr.senderName = s[0];
								nr.text =s[1];
							}
						} else {
							// Splits on the full-width colon. Only exactly two parts are used, so
							// a message that itself contains that colon gets no title or text.
							String[] s = sbn.getNotification().tickerText.toString().split("：");
							
							if (s.length ==2 ){
								nr.senderName = s[0];
								nr.text =s[1];
							}
						}

					} else {
						RemoteViews v = sbn.getNotification().contentView;  
			            Class secretClass = v.getClass();  
			            
			            Field outerFields = null;
			            
			            try {    
			                // mActions is looked up on the superclass first and then on the class
			                // itself. If both lookups fail, the outer catch drops the
			                // notification.
			                outerFields = secretClass.getSuperclass().getDeclaredField("mActions");     
			            } catch (Exception e) {  
			               
			                outerFields = secretClass.getDeclaredField("mActions");     
			                  
			            }  
			            outerFields.setAccessible(true);
			            
			            ArrayList<Parcelable> actions = (ArrayList<Parcelable>) outerFields.get(v);
			            
			            // The first String value that splits into exactly two parts sets the title
			            // and text. Actions without a value field are logged and skipped.
			            for (int i = 0; i < actions.size(); i++) {  
			                Parcelable p = actions.get(i);  
			                Field innerFields;
							try {
								innerFields = p.getClass().getDeclaredField("value");
								innerFields.setAccessible(true);
			                    Object content = innerFields.get(p);
			                    
			                    if (content!=null && content instanceof String) {
			                    	String[] s = content.toString().split("：");
									
									if (s.length ==2 ){
										nr.senderName = s[0];
										nr.text =s[1];
										break;
									}
			                    }
			                    
			                    
							} catch (Exception e) {
								e.printStackTrace();
							}
			                
			            }
			            
			            // fall back to the actions at fixed positions in the remote view
			            if (nr.senderName ==null && nr.text==null){
			            	try {
			            		
			            		// A list too short for these indices throws. The exception is
			            		// logged and the title stays null, so nothing is posted.
			            		Parcelable p1 = actions.get(38);
			            		Parcelable p2 = actions.get(40);
			            		
			            		Field f1 = p1.getClass().getDeclaredField("value");
			            		f1.setAccessible(true);
			            		
			            		Field f2 = p2.getClass().getDeclaredField("value");
			            		f2.setAccessible(true);
			            		
			            		Object content1 = f1.get(p1);
			            		Object content2 = f2.get(p2);
			            		
			            		// If either value from the first pair is not a String, the second
			            		// pair is tried instead.
			            		if ((!(content1 instanceof String)) || (!(content2 instanceof String))){
			            			
			            			Parcelable p3 = actions.get(41);
				            		Parcelable p4 = actions.get(43);
				            		
				            		Field f3 = p3.getClass().getDeclaredField("value");
				            		f3.setAccessible(true);
				            		
				            		Field f4 = p4.getClass().getDeclaredField("value");
				            		f4.setAccessible(true);
				            		
				            		content1 = f3.get(p3);
				            		content2 = f4.get(p4);
			            			
			            		}
								
			                     
			                    if (content1 instanceof String && content2 instanceof String){
			                    	nr.senderName = content1.toString();
			                    	nr.text = content2.toString();
			                    }
			                    
			                    
							} catch (Exception e) {
								e.printStackTrace();
							}
			               
			            }
			            
			            
						
					}  
					
					
					// A message is posted only with a non-empty title and text. A title equal to
					// the fixed phrase is skipped.
					if (nr.senderName!=null && !nr.senderName.equals("")) {
						if (!nr.senderName.equals("聊天大頭貼使用中") && nr.text!=null && !nr.text.equals("")){
							
							  showNotification(nr.senderName,nr.text,0);
							  
							  // what 0 marks a Messenger message, and nr is passed as obj.
							  Message msg = handler.obtainMessage(0,nr);
							  handler.sendMessage(msg);
							  
							  
						} 
					}
					

				} catch (Exception e){
					e.printStackTrace();
				}   
			}
		
		// 接收 facebook page
		} else if (sbn.getPackageName().equals("com.facebook.pages.app") && sbn.getNotification().contentView != null){
			SharedPreferences share = getSharedPreferences("set",Activity.MODE_PRIVATE);
			boolean b = share.getBoolean("receive_facebook_page", true);
			if (b){
				try {
					Message2 nr = new Message2();  		
					if (sbn.getNotification().largeIcon != null){
						nr.avatar = compressBitmap(sbn.getNotification().largeIcon,Bitmap.CompressFormat.JPEG, 50);
					} else {
						nr.avatar = compressBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.facebook_icon),Bitmap.CompressFormat.JPEG, 50);
					}
					
					nr.timestamp = sbn.getPostTime();
					Date date = new Date(sbn.getPostTime());
					SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd"); 
					nr.threadName = format.format(date);
					nr.type = "facebook_page";
					nr.senderName = "專頁小助手";
					// A null tickerText throws here, and the catch drops the notification.
					nr.text = sbn.getNotification().tickerText.toString();

					  showNotification(nr.senderName,nr.text,0);
					  
					  
					  // what 4 marks a Pages message, while the summary notification uses type 0,
					  // the same as Messenger.
					  Message msg = handler.obtainMessage(4,nr);
					  handler.sendMessage(msg);
					  
				} catch (Exception e){
					e.printStackTrace();
				}   
			}
		// 接收 line
		} else if (sbn.getPackageName().equals("jp.naver.line.android") && sbn.getNotification().contentView != null){
			SharedPreferences share = getSharedPreferences("set",Activity.MODE_PRIVATE);
			boolean b = share.getBoolean("receive_line", true);
			if (b){
				try {
					Message2 nr = new Message2();  	
					
					nr.timestamp = sbn.getPostTime();
					Bundle extras = sbn.getNotification().extras;
					Date date = new Date(sbn.getPostTime());
					SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd"); 
					nr.threadName = format.format(date);
					nr.type = "line";
					if (sbn.getNotification().largeIcon != null){
						nr.avatar = compressBitmap(sbn.getNotification().largeIcon,Bitmap.CompressFormat.JPEG, 50);
					} else {
						nr.avatar = compressBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.line_icon),Bitmap.CompressFormat.JPEG, 50);
					}
					
					// The actions are read before extras are checked, so a reflection failure here
					// drops the notification even when extras are present.
					RemoteViews v = sbn.getNotification().contentView;  
		            Class secretClass = v.getClass();  
		            
		            Field outerFields = null;
		            
		            try {  
		                outerFields = secretClass.getSuperclass().getDeclaredField("mActions");     
		            } catch (Exception e) {  
		                outerFields = secretClass.getDeclaredField("mActions");     
		                  
		            }  
		            outerFields.setAccessible(true);
		            
		            ArrayList<Parcelable> actions = (ArrayList<Parcelable>) outerFields.get(v);
		            
		            // the first text action found is taken as the title, the next as the text
		            boolean titleSet = false;
					
					// Without extras, the title and text come only from actions whose type field
					// is 10. When the first such text is "LINE", the next one becomes the text.
					if (extras == null){					
						for (int i = 0; i < actions.size(); i++) {  
					          
					            Parcelable p = actions.get(i);  
					            Field innerFields;
								try {
									innerFields = p.getClass().getDeclaredField("type");
									innerFields.setAccessible(true);
									int type = innerFields.getInt(p);
									if (type == 10){
										
										Field innerFields1;
										innerFields1 = p.getClass().getDeclaredField("value");
										innerFields1.setAccessible(true);
							              
							            if (nr.senderName == null && innerFields1.get(p).toString().equals("LINE")) {
							            	nr.senderName = innerFields1.get(p).toString();
							            } else if (nr.senderName != null && nr.senderName.equals("LINE")) {
							            	nr.text = innerFields1.get(p).toString();
							            	break;
							            } else {
							            	if (!titleSet){
							            		nr.senderName = innerFields1.get(p).toString();
							            		titleSet = true;
							            	} else {
							            		nr.text = innerFields1.get(p).toString();
							            		break;
							            	}
							            	
							            }
									}
									
								} catch (Exception e) {
									
								}
					           
					        }  
					} else {
						try {
							// A missing title or text makes toString throw, which falls back to
							// the action scan. A title already set here stays unless the scan
							// overwrites it.
							nr.senderName = extras.get("android.title").toString();
							nr.text = extras.get("android.text").toString();
							
							// The sticker URL is stored only when it is present and non-empty.
							if (extras.get("line.sticker.url")!=null && !extras.get("line.sticker.url").toString().isEmpty()) {
								nr.sticker = extras.get("line.sticker.url").toString();
							}
				          
						} catch (Exception e){
							for (int i = 0; i < actions.size(); i++) {  
						          
					            Parcelable p = actions.get(i);  
					            Field innerFields;
								try {
									innerFields = p.getClass().getDeclaredField("type");
									innerFields.setAccessible(true);
									int type = innerFields.getInt(p);
									if (type == 10){
										
										Field innerFields1;
										innerFields1 = p.getClass().getDeclaredField("value");
										innerFields1.setAccessible(true);
							              
							            if (nr.senderName == null && innerFields1.get(p).toString().equals("LINE")) {
							            	nr.senderName = innerFields1.get(p).toString();
							            } else if (nr.senderName != null && nr.senderName.equals("LINE")) {
							            	nr.text = innerFields1.get(p).toString();
							            	break;
							            } else {
							            	if (!titleSet){
							            		nr.senderName = innerFields1.get(p).toString();
							            		titleSet = true;
							            	} else {
							            		nr.text = innerFields1.get(p).toString();
							            		break;
							            	}
							            	
							            }
									}
									
								} catch (Exception e1) {
									
								}
					           
					        }  
							
						}
						
					}
			        
			              
					  if (nr.senderName!=null && !nr.senderName.equals("")){			          
						  if (nr.text!=null && !nr.text.equals("")){
							  
							  // LINE uses notification type 1 and what 1.
							  showNotification(nr.senderName,nr.text,1);
							  
							  Message msg = handler.obtainMessage(1,nr);
							  handler.sendMessage(msg);
							  
						  }
					  }
					  

				} catch (Exception e){
					e.printStackTrace();
				}   
			}
		}
		
    }

	/**
	 * The preference is read again on every call and copied into
	 * MainActivity.showNotification. The type is committed synchronously before the
	 * notification is shown.
	 */
	public void showNotification(String title,String text,int type){
        SharedPreferences share = getSharedPreferences("set",Activity.MODE_PRIVATE);
        MainActivity.showNotification=share.getBoolean("show_notification", true);
        
        if(MainActivity.showNotification){
        	Editor editor = share.edit();
        	editor.putInt("type",type);
        	editor.commit();
        	
        	
            final Intent i = new Intent(this,MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
            
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates it in
            // place.
            final PendingIntent pi = PendingIntent.getActivity(this, 0,i, PendingIntent.FLAG_UPDATE_CURRENT);
            
              
            final NotificationCompat.Builder m = new NotificationCompat.Builder(this)  
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(getResources().getString(R.string.app_name)) 
                    .setContentIntent(pi)
                    .setContentText(title + "：" + text)
                    .setAutoCancel(true);                       

            
            
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE); 
            // The fixed id 168 means each new summary replaces the previous one instead of
            // stacking.
            mNotificationManager.notify(168, m.build());

        }
    
    }
	
	/**
	 * The icon is set to null after recycling, so a second call does nothing. Any exception is
	 * ignored.
	 */
	final void recycleIcon(Message2 messageItem) {
	        try {
	            if (messageItem.avatar != null && !messageItem.avatar.isRecycled()) {
	                messageItem.avatar.recycle();
	                messageItem.avatar = null;
	            }
	        } catch (final Exception e) {
	        }
	    }

	 @Override
	    public void onDestroy() {
	        super.onDestroy();
	       
	    }
	
	
	public void onNotificationRemoved(StatusBarNotification sbn) {
        
    }

}
