/*
 * Hosts a WebView page whose URL depends on the shared EXData fields kind, path, sid and vid, and
 * exposes a GuangChangInterface to the page's scripts under the name "guangchang". onCreateView
 * sets the title by kind, asks for the call permission when kind is 1, and runs InitView before
 * getCustPath, so the clients and script bridge are in place before any load. getCustPath posts
 * the sid to a remote endpoint, may replace EXData.path with the reply, and then loads the page.
 * The WebViewClient stores each URL it is asked about in currentUrl, and the back button reads
 * that value. Load errors bring up a retry dialog whose listener reloads the same start page.
 */
package cn.lantaria.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.lantaria.data.EXData;
import cn.lantaria.interfaces.GuangChangInterface;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.HelpUtil;
import cn.shandong287.monitor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import io.reactivex.annotations.NonNull;

import java.lang.reflect.Method;
import java.net.URISyntaxException;

import org.xutils.x;

/**
 * 广场
 *
 */
@SuppressLint({ "NewApi", "JavascriptInterface" })
public class EXTabGuangChangFm extends Fragment implements View.OnClickListener{

	// Passed to requestPermissions and matched again in onRequestPermissionsResult.
	public static final int REQUEST_CALL_PERMISSION = 10111;
	private View ex_tab_guangchang;
	private WebView guangchang;
	private Context context;
	private WebSettings ws;
	private Dialog dialog;
	// Static, so it is shared by all instances; each error passes the current dialog into
	// UpdateUi.createErrorLoadingDialog and stores the result, and the retry listener cancels it.
	private static Dialog errordialog;
	private Button backpagebtn;
	TextView tv_title;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}
	
	/**
	 * 刷新webview点击事件
	 */
	View.OnClickListener refreshwebviewclick=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// The error dialog is cancelled from the x.task() queue, and the load is then posted
			// to the WebView's own queue.
			x.task().post(new Runnable(){
				@Override
				public void run() {
					errordialog.cancel();
					guangchang.post(new Runnable() {
						@Override
						public void run() {
							// Start-page choice also used by getCustPath and the back button: with
							// kind 0, path "P" and sid 5 the URL is
							// "P?mobile=android&serverid=5&v=2"; kind 1 uses the fixed page with
							// vid appended; any other kind loads nothing.
							if (EXData.kind == 0) {
								guangchang.loadUrl(EXData.path+"?mobile=android&serverid="+EXData.sid+"&v=2");
							}else if (EXData.kind == 1) {
								guangchang.loadUrl("http://203.0.113.10:89/apps/guangchang.html"+"?mobile=android&v=2"+"&vid="+EXData.vid);
								System.out.println("http://203.0.113.10:89/apps/guangchang.html"+"?mobile=android&v=2"+"&vid="+EXData.vid);
							}
						}
					});
				}
				
			});
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ex_tab_guangchang = inflater.inflate(R.layout.ex_tab_guangchang, container,false);
		guangchang = (WebView)ex_tab_guangchang.findViewById(R.id.guangchangwebview);
		//返回按钮监听
		backpagebtn=(Button)ex_tab_guangchang.findViewById(R.id.backpagebtn);
		backpagebtn.setOnClickListener(this);
		tv_title=(TextView)ex_tab_guangchang.findViewById(R.id.tv_title);
		Resources resource = getResources();
		//按类型设置标题
		if (EXData.kind == 1) {
			tv_title.setText(resource.getString(R.string.ex_guangchang));
			// Returns false and starts the system request when the permission is missing, so this
			// toast appears before the user has answered.
			if(!checkReadPermission(Manifest.permission.CALL_PHONE,REQUEST_CALL_PERMISSION)){
				Toast.makeText(context, "请允许拨号权限后再试", Toast.LENGTH_LONG).show();
			}
		}else {
			tv_title.setText(resource.getString(R.string.ex_newguangchang));
		}
		// Must come before getCustPath so the WebViewClient, chrome client and script bridge exist
		// when the first loadUrl runs.
		InitView();
		getCustPath();
		return ex_tab_guangchang;
	}
	@SuppressLint("JavascriptInterface")
	public void InitView(){
		try {
			// Reflection switches the view to software layering; any exception is ignored and the
			// view keeps its default layer type.
			Class<?> clazz = guangchang.getClass();
			Method method = clazz.getMethod("setLayerType", int.class, Paint.class);
			method.setAccessible(true);
			method.invoke(guangchang, View.LAYER_TYPE_SOFTWARE, null);
		} catch (Exception e) {}

		ws = guangchang.getSettings();
		ws = HelpUtil.InitWebSetting(ws);
		// Starts the page at 35 percent scale.
		guangchang.setInitialScale(35);
		guangchang.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// Every public @JavascriptInterface method of the bridge becomes callable from page
		// scripts as guangchang.
		guangchang.addJavascriptInterface(new GuangChangInterface(context), "guangchang");
		guangchang.getSettings().setJavaScriptEnabled(true);
		
		// The Handler is bound to the thread running InitView; two seconds later network images
		// are allowed, whatever HelpUtil set before.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ws.setBlockNetworkImage(false);
			}
		}, 2000);

		guangchang.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("shouldLoading111====", url + "");
				// Remembered so the back button can tell whether a detail page is showing.
				currentUrl=url;
				// For URLs containing this marker, the intent is parsed from the URI, limited to
				// the browsable category and has its component cleared so the system picks the
				// handler; a parse failure is only logged. False is returned in every case, so the
				// WebView also handles the URL itself.
				if (url.contains("alipays://platformapi")) {	
					Intent intent;
					try {
						intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
						intent.addCategory("android.intent.category.BROWSABLE");
						intent.setComponent(null);
						startActivity(intent);
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}
				return false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Shows the retry dialog and closes the loading dialog so both are not on screen
				// at once.
				errordialog = UpdateUi.createErrorLoadingDialog(context, refreshwebviewclick,errordialog);
				dismissDialog();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {
				return super.shouldInterceptRequest(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.i("onPageStarted====", url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.i("onPageFinished====", url);
			}
		});

		guangchang.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// A full load closes the loading dialog; a failed load closes it in
				// onReceivedError.
				if (newProgress == 100) {
					dismissDialog();
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}
	
	// Fragment has no key callback of its own, so this runs only when the host forwards key
	// events; without history it does nothing.
	public void onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && guangchang.canGoBack()) {
			guangchang.goBack();
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);	
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	// Cancelling is posted through x.task(), so WebView callbacks can call this; a null dialog is
	// skipped.
	public void dismissDialog() {
		x.task().post(new Runnable() {
			@Override
			public void run() {
				if (dialog != null) {
					dialog.cancel();
				}
			}
		});
	}
	
	//返回按钮点击事件
		private String currentUrl="";
		// On a URL containing "chaxun-xiangqing", the start page for the current kind is loaded
		// fresh instead of stepping back; otherwise the WebView goes back one entry.
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.backpagebtn){
				System.out.print(currentUrl+"/0000");
				//如果是详情页面，返回时重新加载广场页面
				if(currentUrl.contains("chaxun-xiangqing")){
					if (EXData.kind == 0) {
						guangchang.loadUrl(EXData.path+"?mobile=android&serverid="+EXData.sid+"&v=2");
					}else if (EXData.kind == 1) {
						guangchang.loadUrl("http://203.0.113.10:89/apps/guangchang.html"+"?mobile=android&v=2"+"&vid="+EXData.vid);
						System.out.println("http://203.0.113.10:89/apps/guangchang.html"+"?mobile=android&v=2"+"&vid="+EXData.vid);
					}
					System.out.print(currentUrl+"/1111");
				}else{
					//否则直接返回
					guangchang.goBack();
				}
				
			}
		}
		/**
		 * 判断是否具有某个权限
		 * @param permission
		 * @param requestCode
		 * @return
		 */
		public boolean checkReadPermission(String permission, int requestCode) {
			boolean flag = false;
			// Returns true only when the permission is already granted; otherwise it requests it
			// and returns false. The context is cast to Activity, which holds because it comes
			// from getActivity().
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				// 第二个参数是一个字符串数组，里面是你需要申请的权限 可以设置申请多个权限
				// 最后一个参数是标志你这次申请的权限，该常量在onRequestPermissionsResult中使用到
				ActivityCompat.requestPermissions((Activity) context,
						new String[] { permission }, requestCode);
				flag = false;
			} else {
				flag = true;
			}
			return flag;
		}
		
		@Override
		public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
			
			switch (requestCode) {
			case REQUEST_CALL_PERMISSION:
				// Only the first result is checked, and only when the array is non-empty; a denial
				// shows a toast and a grant does nothing more.
				if (permissions.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(context, "请允许拨号权限后再试", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
		
		/**
		 * 拨打电话
		 * @param number
		 */
		public void call(String number) {
			// The string is parsed as the intent's data URI unchanged, with no scheme added;
			// without permission only the request is made and nothing is dialed.
			if (checkReadPermission(Manifest.permission.CALL_PHONE,REQUEST_CALL_PERMISSION)) {
				Intent intent = new Intent("android.intent.action.CALL",Uri.parse(number));
				context.startActivity(intent);
			}
		}
		
		public void getCustPath() {
			HttpUtils http = new HttpUtils();
			// With a null sid no request is sent and this method loads no page.
			if (EXData.sid != null) {
				RequestParams params = new RequestParams();
				params.addBodyParameter("serverid", ""+EXData.sid);
				http.send(HttpRequest.HttpMethod.POST,"http://www.squarehost.example/synthReports/home/square.jsp",params,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error,String msg) {
								// On failure the page loads with the EXData.path already held.
								guangchang.post(new Runnable() {
									@Override
									public void run() {
										if (EXData.kind == 0) {
											guangchang.loadUrl(EXData.path+"?mobile=android&serverid="+EXData.sid+"&v=2");
										}else if (EXData.kind == 1) {
											guangchang.loadUrl("http://203.0.113.10:89/apps/guangchang.html"+"?mobile=android&v=2"+"&vid="+EXData.vid);
											System.out.println("http://203.0.113.10:89/apps/guangchang.html"+"?mobile=android&v=2"+"&vid="+EXData.vid);
										}
									}
								});
								
							}
							@Override
							public void onSuccess(ResponseInfo<String> info) {
								String path = info.result;
								// An empty reply keeps the old path and loads nothing.
								if (!path.isEmpty()) {
									// Written to the shared field, so later retries and
									// back-button reloads also use this path.
									EXData.path = path;
									guangchang.post(new Runnable() {
										@Override
										public void run() {
											if (EXData.kind == 0) {
												guangchang.loadUrl(EXData.path+"?mobile=android&serverid="+EXData.sid+"&v=2");
											}else if (EXData.kind == 1) {
												guangchang.loadUrl("http://203.0.113.10:89/apps/guangchang.html"+"?mobile=android&v=2"+"&vid="+EXData.vid);
												System.out.println("http://203.0.113.10:89/apps/guangchang.html"+"?mobile=android&v=2"+"&vid="+EXData.vid);
											}
										}
									});
								}
							}
						});
			}
		}

}
