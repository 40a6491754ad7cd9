package com.dorbero.dentist.android.add.activity;

import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.activity.BaseActivity;

/**
 * Description:新闻详情
 */
public class XinWen_XiangQing extends BaseActivity implements View.OnClickListener {

    private WebView wbContent;
    private ImageView img_fenxiang;

    @Override
    public void undateUI(Message msg) {

    }

    @Override
    public void initUI() {
        setContentView(R.layout.activity_xinwen_xiangqing);
        setTitle("新闻详情");
        findid();
        wbContent = (WebView) findViewById(R.id.wb_content);
        WebSettings ws = wbContent.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setAllowFileAccess(false);
        ws.setBuiltInZoomControls(false);
        String nid = getIntent().getStringExtra("nid");
        // Any flage other than "1" or "2" loads nothing and shows no message.
        if (getIntent().getStringExtra("flage").equals("1")) {
            if (nid != null && !nid.trim().equals("")) {
                if (!nid.startsWith("http://")) {
                    nid = "http://dental-news.example:88/index.php/app/new/new_id?id=" + nid + "&type=1";
                }
                wbContent.loadUrl(nid);
            } else {
                showToatWithShort("加载失败！");
            }
        } else if (getIntent().getStringExtra("flage").equals("2")) {
            // Here nid must already be a full http or https URL; anything else, including null,
            // shows the load-failure toast.
            if (isWebUrl(nid)) {
                wbContent.loadUrl(nid);
            } else {
                showToatWithShort("加载失败！");
            }
        }
        // The client is set after loadUrl, but it still governs every navigation that follows,
        // such as link taps inside the page.
        wbContent.setWebViewClient(new webViewClient());
    }

    private void findid() {
        img_fenxiang = getImageView(R.id.img_fenxiang);
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    public void regUIEvent() {
        img_fenxiang.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_fenxiang:
                showToatWithShort("分享");
                break;
            default:
                break;
        }
    }

    // Web视图
    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (isWebUrl(url)) {
                view.loadUrl(url);
            }
            return true;
        }
    }
}
