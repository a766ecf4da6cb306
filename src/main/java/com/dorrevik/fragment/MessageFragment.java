/*
 * Shows a paged list of one message type: announcements when messageType is 113, otherwise system
 * messages described by a CenterMessageTO from the activity intent. onCreate reads the type, and
 * onCreateView builds the view once, picks the adapter, wires the refresh and scroll listeners and
 * loads page 1. loadPage sends a Volley request, and its response stores the fetched list in a
 * field and posts a Message to uiHandler. uiHandler records the loaded page, replaces or appends
 * rows, refreshes the adapter and ends the refresh. currentPage, lastLoadedPage and both row lists
 * are package-visible, so the listener classes read and write them directly.
 */
package com.dorrevik.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorrevik.data.ApiUris;
import com.dorrevik.data.request.ObjectRequest;
import com.dorrevik.data.request.RequestSender;
import com.dorrevik.data.to.AnnouncementDetailTO;
import com.dorrevik.data.to.AnnouncementListTO;
import com.dorrevik.data.to.CenterMessageTO;
import com.dorrevik.data.to.MessageTO;
import com.dorrevik.data.to.SystemMessageListTO;
import com.dorrevik.data.to.SystemMessageTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.util.ImageUtil;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;
import com.dorrevik.widget.LinkTouchMovementMethod;
import com.dorrevik.widget.pulltorefresh.PullToRefreshListView;
import com.dorrevik.widget.vollyextend.CircleNetworkImageView;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageFragment extends BaseFragment{
	PullToRefreshListView pullToRefreshList;
	private Uri listUri;
	private List<Integer> typeIds;
	long messageType;
	private LinearLayout headerLayout;
	private ImageView	headerIcon;
	private TextView	titleView;
	private ViewGroup rootView;
    public static final String MESSAGE_TYPE_KEY="KEY_MESSAGE_TYPE";
    public CenterMessageTO centerMessage;
    public static final String HAVE_READ_TIME_KEY="HAVE_READ_TIME_TAG";
    /**
     * Hand-off from a network response to uiHandler; each successful response overwrites it before
     * the Message is sent.
     */
    private List<SystemMessageTO> fetchedSystemMessages;
    private List<MessageTO> fetchedAnnouncements;
    public SystemMessageAdapter systemAdapter;
    AnnouncementAdapter announcementAdapter;
    private final String contentStyleDark = "<style>body{font-size:14px;color:#666;line-height:1.5em;padding:0px;margin:0px;background-color:#f4f4f4;}</style>";
    private final String contentStyleMuted = "<style>body{font-size:14px;color:#999;line-height:1.5em;padding:0px;margin:0px;background-color:#f4f4f4;}</style>";
    Intent intent;

    private static final int MSG_WHAT_SYSTEM=0;
    private static final int MSG_WHAT_ANNOUNCEMENT=1;
    long lastTimestamp=0;
    /**
     * currentPage is the page last requested. lastLoadedPage changes only when a page's rows are
     * applied, and the scroll listener derives the next page from it.
     */
    int lastLoadedPage=1;
    int currentPage=1;
    private void scrollToTop(){
        pullToRefreshList.getRefreshableView().setSelection(0);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
            // rootView is inflated once and reused when the view is created again, so adapters,
            // listeners and loaded rows survive.
            if (rootView==null){
                    rootView =(ViewGroup)inflater.inflate(R.layout.message_list_fragment, container,false);
                    headerLayout = (LinearLayout) rootView.findViewById(R.id.message_header_layout);
                    headerIcon   = (ImageView) rootView.findViewById(R.id.message_header_icon);
                    pullToRefreshList = (PullToRefreshListView) rootView.findViewById(R.id.message_list);
                    titleView    = (TextView) rootView.findViewById(R.id.message_header_title);
        			// Type 113 takes the announcement branch; the other branch reads
        			// centerMessage, so it needs the intent extra.
        			if (messageType==113L){
        				titleView.setText("示例公告");
        				announcementAdapter=new AnnouncementAdapter();
        				pullToRefreshList.setAdapter(announcementAdapter);
        			}
        			else{
        				titleView.setText(centerMessage.getTitle());
        				systemAdapter=new SystemMessageAdapter();
        				pullToRefreshList.setAdapter(systemAdapter);
        			}
              	headerLayout.setOnClickListener(new View.OnClickListener() {
              		@Override
              		public void onClick(View v) {
              			getActivity().finish();
              		}
              	});
                headerIcon.setOnClickListener(new View.OnClickListener() {
                	@Override
                	public void onClick(View v) {
                		getActivity().finish();
                    }
                });   	
              	pullToRefreshList.setOnRefreshListener(new RefreshListener(this));
              	pullToRefreshList.setOnScrollListener(new LoadMoreScrollListener(this));
             // Page 1 is requested only on first inflation; later calls return the existing list
             // untouched.
             loadPage(1);
          }
          // A view can have only one parent, so the reused rootView is detached from the previous
          // container before it is returned.
          ViewGroup parent = (ViewGroup)rootView.getParent();
          if(parent!=null){
                  parent.removeView(rootView);
          }
          return rootView;
    }
	
	/**
	 * Repeats the lookup, adapter choice and listener wiring of onCreateView against the existing
	 * rootView, without loading a page.
	 */
	private void bindViews(){
		headerLayout = (LinearLayout) rootView.findViewById(R.id.message_header_layout);
		headerIcon   = (ImageView) rootView.findViewById(R.id.message_header_icon);
		pullToRefreshList = (PullToRefreshListView) rootView.findViewById(R.id.message_list);
		titleView    = (TextView) rootView.findViewById(R.id.message_header_title);
		if (messageType==113L){
			titleView.setText("示例公告");
			announcementAdapter=new AnnouncementAdapter();
			pullToRefreshList.setAdapter(announcementAdapter);
		}
		else{
			titleView.setText(centerMessage.getTitle());
			systemAdapter=new SystemMessageAdapter();
			pullToRefreshList.setAdapter(systemAdapter);
		}
	headerLayout.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getActivity().finish();
		}
	});
    headerIcon.setOnClickListener(new View.OnClickListener() {
    	@Override
    	public void onClick(View v) {
    		getActivity().finish();
        }
    });   	
	pullToRefreshList.setOnRefreshListener(new RefreshListener(this));
	pullToRefreshList.setOnScrollListener(new LoadMoreScrollListener(this));
	}
	
	final boolean isSystemType(){
		return messageType!=113L;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
  	  	super.onCreate(savedInstanceState);
  	  	// messageType is set only when both a user and a CenterMessageTO exist; otherwise it stays
  	  	// 0, which isSystemType treats as a system type.
  	  	centerMessage=getActivity().getIntent().getParcelableExtra(MESSAGE_TYPE_KEY);
  	  	typeIds=new ArrayList<Integer>();
  	  	user=Util.getUserTO(context);
  	  	if (user!=null &&centerMessage!=null){
  	      	messageType = centerMessage.getType();
  	  	}
    }
    
    // Lets the list listeners trigger a page load.
    static void requestPage(MessageFragment fragment, int page){
    	fragment.loadPage(page);
    }
    
    /**
     * Sent as the announcement page size and used by the scroll listener as the minimum row count
     * before loading more.
     */
    final int PAGE_SIZE=20;
     private UserTO user;
    /**
     * currentPage is set before the request so uiHandler knows which page the response belongs to.
     * A null URI sends nothing and leaves the refresh indicator running.
     */
    private void loadPage(int page){
    	currentPage=page;
    	if (!isSystemType()){
    		listUri=ApiUris.getAnnouncementListUri(context, PAGE_SIZE, page);
    		if (listUri!=null){
    			ObjectRequest<AnnouncementListTO> request = new ObjectRequest<AnnouncementListTO>(Request.Method.POST,listUri.toString(),new Response.Listener<AnnouncementListTO>() {
    	            @Override
    	            public void onResponse(AnnouncementListTO response) {
    	            	// A null or unsuccessful response sends no Message, so rows and
    	            	// lastLoadedPage stay as they were.
    	            	if(response!=null && response.isSuccess()){
    	            		fetchedAnnouncements=response.getAnnouncements();
    	            		Message m = Message.obtain();
    	            	    m.what=MSG_WHAT_ANNOUNCEMENT;
    	            	    uiHandler.sendMessage(m);
    	            	}
    	            }
    	        }, new Response.ErrorListener() {
    	            @Override
    	            public void onErrorResponse(VolleyError error) {
    	            	// On a network error the spinner is stopped and the list is left
    	            	// unchanged.
    	            	pullToRefreshList.onRefreshComplete();
    	            }
    	        }, null,AnnouncementListTO.class);
        RequestSender.send(context, request);
    		}
    	}
    	else{
	    	// typeIds is a reused list, cleared so the request carries only the current type.
	    	typeIds.clear();
	    	typeIds.add((int)messageType);
	    	// The system branch reads user, so it needs a stored user from onCreate.
	    	listUri=ApiUris.getSystemMessageListUri(context, user.getUserId(), user.getToken(),page,typeIds);
	    	if (listUri!=null){
	    		ObjectRequest<SystemMessageListTO> request = new ObjectRequest<SystemMessageListTO>(Request.Method.POST,listUri.toString(),new Response.Listener<SystemMessageListTO>() {
	    			@Override
	    			public void onResponse(SystemMessageListTO response) {
	    				if(response!=null && response.isSuccess()){
	    					fetchedSystemMessages=response.getMessages();
	    					Message m = Message.obtain();
	    				    m.what=MSG_WHAT_SYSTEM;
	    				    uiHandler.sendMessage(m);
	    				}
	    			}
	    		}, new SystemMessageErrorListener(this), null,SystemMessageListTO.class);
	    		RequestSender.send(context, request);
	    	}
    	}
    }

    /**
     * Posts a mark-read request for system types only. The response and errors are ignored, and
     * local read flags and the stored read time are not changed here.
     */
    public final void markAllRead(){
    	if (messageType!=113L){
			Uri markReadUri=ApiUris.getMarkReadUri(context, user.getToken(),messageType,user.getUserId());
			RequestSender.send(context, new StringRequest(Request.Method.POST, markReadUri.toString(),
							new Response.Listener() {
								@Override
								public void onResponse(Object response) {
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
								}
							}));
    	}
	}
    /**
     * Created with no Looper argument, so it runs on the looper of the thread that constructs the
     * fragment; all row changes go through here.
     */
    Handler uiHandler=new Handler()
	   {
			public final void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_WHAT_SYSTEM:
					lastLoadedPage=currentPage;
					// Page 1 replaces the rows and later pages append. For example, a refresh
					// returns 20 rows, then a scroll to the end requests page 2 and its rows bring
					// the list to 40.
					if (currentPage==1) systemMessages.clear();
					systemMessages.addAll(fetchedSystemMessages);
					systemAdapter.notifyDataSetChanged();
					// The whole accumulated list is saved under the type's string, the same key
					// LocalCacheLoader reads with.
					DatabaseUtil.getInstance(context).saveMessages(systemMessages, String.valueOf(messageType));
					pullToRefreshList.onRefreshComplete();
					break;
				case MSG_WHAT_ANNOUNCEMENT:
					lastLoadedPage=currentPage;
					// Announcements are not written to the database on this path.
					if (currentPage==1) announcements.clear();
					announcements.addAll(fetchedAnnouncements);
					announcementAdapter.notifyDataSetChanged();
					pullToRefreshList.onRefreshComplete();
					break;
				default:
					break;
				}
			}
	   };

	   
	   
    @Override
    public final boolean onBackPressed() {
    	// callOnClick runs the header's listener, which finishes the activity before the base
    	// handling runs.
    	headerLayout.callOnClick();
    	return super.onBackPressed();
    }
	   
	   
    /**
     * A new formatter is built per call, using the device's default time zone and locale. It
     * returns null only if formatting throws.
     */
    private static String formatTime(long timestamp){
		try {
			Date date=new Date(timestamp);
			SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm");
			return formatter.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
    }
    
    
    /**
     * Wraps each announcement as a type-113 MessageTO inside a SystemMessageTO and saves them
     * under "113", the key used for type 113 elsewhere.
     */
    private void cacheAnnouncements(List<AnnouncementDetailTO> announcementToCache){
    	List<SystemMessageTO> forCache=new ArrayList<SystemMessageTO>();
		for (int i=0;i<announcementToCache.size();i++){
			SystemMessageTO sys=new SystemMessageTO();
			MessageTO msg=new MessageTO();
			msg.setType(113);
			msg.setTitle(announcementToCache.get(i).getTitle());
			msg.setContent(announcementToCache.get(i).getContent());
			msg.setHtmlContent(announcementToCache.get(i).getHtmlContent());
			msg.setUrl(announcementToCache.get(i).getUrl());
			msg.setTime(announcementToCache.get(i).getTime());
			sys.setMessage(msg);
			forCache.add(sys);
		}
		DatabaseUtil.getInstance(context).saveMessages(forCache, "113");
    }
    
    
    /**
     * Shows the HTML at once without images, then rebuilds it on a background thread with images
     * fetched from their URLs and swaps the result in on the view's thread.
     */
    public final void setHtmlText(final TextView textView,final String html){
        // The tag records which HTML this view should currently show, for the check after the
        // images load.
        textView.setTag(html);
        textView.setText(Html.fromHtml(html));
        textView.setMovementMethod(new LinkTouchMovementMethod());
        new Thread(new Runnable() {
			@Override
			public void run() {
				final Html.ImageGetter imgGetter=new Html.ImageGetter() {
					@Override
					public Drawable getDrawable(String source) {
						Drawable mDrawable=null; 
						try {
							URL url = new URL(source); //根据图片地址src, 获取输入流 
							InputStream is = (InputStream)url.getContent();
							mDrawable = Drawable.createFromStream(is, "src"); 
							is.close(); 
							// Images are scaled to the view's width keeping aspect ratio. For
							// example, width 600 and a 300×200 image give bounds 600×400. Any
							// failure, including a zero intrinsic width, yields null for that
							// image.
							int w=textView.getWidth();
							int finalWidth=w;
							int finalHeight=mDrawable.getIntrinsicHeight()*w/mDrawable.getIntrinsicWidth();
							mDrawable.setBounds(0, 0, finalWidth, finalHeight); 
						} catch (Exception e) {
							return null;
						}
						return mDrawable;
					}
				};
				final SpannableStringBuilder spBuilder=(SpannableStringBuilder) Html.fromHtml(html,imgGetter,null);
				textView.post(new Runnable() {
					@Override
					public void run() {
						// A recycled row may have been bound to other HTML meanwhile; then the tag
						// differs and this stale result is dropped.
						if (!html.equals(textView.getTag())) return;
						textView.setText(spBuilder);
						LinkTouchMovementMethod movement=new LinkTouchMovementMethod();
				        textView.setMovementMethod(movement);
					}
				});
			}
		}).start();
    }
    /**
     * Backing rows for the two adapters; they are changed in uiHandler and LocalCacheLoader.
     */
    List<SystemMessageTO> systemMessages=new ArrayList<SystemMessageTO>();
    List<MessageTO> announcements=new ArrayList<MessageTO>();
    /**
     * Row view cache kept in each row's tag; actionText is only looked up by AnnouncementAdapter.
     */
    final class ViewHolder {
    	CircleNetworkImageView icon;
    	TextView contentText,titleText,timeText,actionText;
    	View divider;
    }
    
	/**
	 * A clickable span that opens its stored URL through Util.openWebView.
	 */
	private final class LinkSpan extends ClickableSpan {
		private String url;
		private LinkSpan(String apkUrl) {
			this.url = apkUrl;
		}
		@Override
		public void onClick(View widget) {
				Util.openWebView(context, url, "");
		}
	};
    
    /**
     * Binds system messages; every row uses centerMessage's icon and is greyed once read.
     */
    final class SystemMessageAdapter extends BaseAdapter {

    	LayoutInflater inflater;
    	
		public final int getCount() {
			return systemMessages.size();
		}

		public final Object getItem(int position) {
			return systemMessages.get(position);
		}

		public final long getItemId(int position) {
			return position;
		}
		
		public final boolean areAllItemsEnabled() {
	        return false;
	    }

	    /**
	     * Rows are not selectable by the list; clicks are handled by listeners set on each row's
	     * views in getView.
	     */
	    public final boolean isEnabled(int position) {
	        return false;
	    }
	    
		public final View getView(final int position, View convertView, ViewGroup parent) {
			MessageTO msg=systemMessages.get(position).getMessage();
			// Read when flagged, or not newer than the last stored read time of this type
			boolean haveRead=msg.isRead()?true:msg.getTimestamp()<=Util.getFromSharedPreferences(HAVE_READ_TIME_KEY+messageType, context, 0L);
			ViewHolder messageHoder;
			if (convertView == null) {
				messageHoder = new ViewHolder();
				// The inflater is fetched again for each new row and kept in the field.
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.message_list_item, null);
				messageHoder.contentText = (TextView) convertView.findViewById(R.id.message_item_content);
				messageHoder.titleText = (TextView) convertView.findViewById(R.id.message_item_title);
				messageHoder.timeText = (TextView) convertView.findViewById(R.id.message_item_time);
				messageHoder.icon=(CircleNetworkImageView) convertView.findViewById(R.id.message_item_icon);
				convertView.setTag(messageHoder);
			} else {
				messageHoder = (ViewHolder) convertView.getTag();
			}
			// With no icon URL every row shows the default icon; otherwise ImageUtil loads the URL
			// with a placeholder.
			if (centerMessage.getIconUrl()==null){
				messageHoder.icon.setImageResource(R.drawable.message_default_icon);
			}
			else{
    	    	ImageUtil.loadImage(context,messageHoder.icon,centerMessage.getIconUrl(),R.drawable.message_icon_placeholder,false);
			}
			messageHoder.titleText.setText(msg.getTitle());
			// HTML content is preferred; plain content is shown only when getHtmlContent is null.
			if (msg.getHtmlContent()!=null) MessageFragment.this.setHtmlText(messageHoder.contentText, msg.getHtmlContent());
			else messageHoder.contentText.setText(msg.getContent());
			// For example, with a stored read time of 1000 a message stamped 900 is drawn as read
			// even if its flag is unset.
			if (haveRead){
				messageHoder.titleText.setTextColor(getResources().getColor(R.color.message_read_text));
				messageHoder.contentText.setTextColor(getResources().getColor(R.color.message_read_text));
			}
			else{
				messageHoder.titleText.setTextColor(Color.parseColor("#666666"));
				messageHoder.contentText.setTextColor(Color.parseColor("#666666"));
			}
			messageHoder.timeText.setText(formatTime(msg.getDisplayTime()));
			 final ViewHolder finalHolder=messageHoder;
			// Copies only non-empty text and returns false, so the long press is not consumed.
			messageHoder.contentText.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (!TextUtils.isEmpty(finalHolder.contentText.getText())){
						ClipboardManager clip=(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);  
						clip.setText(finalHolder.contentText.getText());  
						Util.showToast(context, "亲，内容复制到粘贴板上了!");				 	
					}
					return false;
				}
			});
			messageHoder.titleText.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (!TextUtils.isEmpty(finalHolder.titleText.getText())){
						ClipboardManager clip=(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);  
						clip.setText(finalHolder.titleText.getText());  
						Util.showToast(context, "亲，消息内容已经复制到粘贴板!");				 	
					}
					return false;
				}
			});
			
    		// Row, title and content clicks mark the message read in memory only, then redraw to
    		// apply the read colour. The row is found by the position captured at bind time.
    		convertView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					MessageTO msg=systemMessages.get(position).getMessage();
					if (messageType!=113L && !msg.isRead()){
						msg.setRead(1);
						systemAdapter.notifyDataSetChanged();
					}
				}});
    		
    		messageHoder.titleText.setOnClickListener(new View.OnClickListener(){
    			@Override
    			public void onClick(View v) {
    				MessageTO msg=systemMessages.get(position).getMessage();
    				if (messageType!=113L && !msg.isRead()){
    					msg.setRead(1);
    					systemAdapter.notifyDataSetChanged();
    				}
    			}
    		});

    		messageHoder.contentText.setOnClickListener(new View.OnClickListener(){
    			@Override
    			public void onClick(View v) {
    				MessageTO msg=systemMessages.get(position).getMessage();
    				if (messageType!=113L && !msg.isRead()){
    					msg.setRead(1);
    					systemAdapter.notifyDataSetChanged();
    				}
    			}
    		});
			return convertView;
		}
    }
    
    /**
     * Binds announcements with a fixed icon, one text colour and a visible action that opens the
     * message URL.
     */
    final class AnnouncementAdapter extends BaseAdapter {

    	LayoutInflater inflater;
    	
		public final int getCount() {
			return announcements.size();
		}

		public final Object getItem(int position) {
			return announcements.get(position);
		}

		public final long getItemId(int position) {
			return position;
		}

		public final boolean areAllItemsEnabled() {
	        return false;
	    }

	    public final boolean isEnabled(int position) {
	        return false;
	    }
		public final View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder messageHoder;
			if (convertView == null) {
				messageHoder = new ViewHolder();
				inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.message_list_item, null);
				messageHoder.contentText = (TextView) convertView.findViewById(R.id.message_item_content);
				messageHoder.titleText = (TextView) convertView.findViewById(R.id.message_item_title);
				messageHoder.timeText = (TextView) convertView.findViewById(R.id.message_item_time);
				messageHoder.icon=(CircleNetworkImageView) convertView.findViewById(R.id.message_item_icon);
				messageHoder.actionText=(TextView) convertView.findViewById(R.id.message_item_action);
				convertView.setTag(messageHoder);				
			} else {
				messageHoder = (ViewHolder) convertView.getTag();
			}
				// msg is final so the action listener below opens the URL of the row bound here.
				final MessageTO msg=announcements.get(position);
    	    	messageHoder.icon.setImageResource(R.drawable.announcement_icon);
				messageHoder.titleText.setText(msg.getTitle());
				if (msg.getHtmlContent()!=null) MessageFragment.this.setHtmlText(messageHoder.contentText, msg.getHtmlContent());
				else messageHoder.contentText.setText(msg.getContent());
				messageHoder.titleText.setTextColor(Color.parseColor("#666666"));
				messageHoder.contentText.setTextColor(Color.parseColor("#666666"));
				messageHoder.timeText.setText(formatTime(msg.getDisplayTime()));
				
				// actionText is made visible on every bind, so recycled rows never keep it hidden.
				messageHoder.actionText.setVisibility(View.VISIBLE);
				messageHoder.actionText.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Util.openWebView(context, msg.getUrl(),"");
					}});
				final ViewHolder finalHolder=messageHoder;
				// Unlike the system adapter, this copies the title even when empty and returns
				// true, consuming the long press; content has no copy handler.
				messageHoder.titleText.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						ClipboardManager clip=(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);  
						clip.setText(finalHolder.titleText.getText());  
						Util.showToast(context, "亲，消息内容已经复制到粘贴板!");				 	
						return true;
					}
				});
				return convertView;
		}
    	}
}
