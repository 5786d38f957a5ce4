/*
 * Shows a book's description as an HTML page loaded into a WebView by POST. createView takes the
 * book from the arguments and finds the WebView; every onResume enables JavaScript and caching,
 * installs WC and posts the app key, number and the book's bs_id to the page endpoint. WC then
 * closes the host activity's loading dialog once the page finishes.
 */
package com.example.bookadmin.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.bookadmin.BookApplication;
import com.example.bookadmin.R;
import com.example.bookadmin.activity.BookAttrDetailActivity;
import com.example.bookadmin.bean.DetailBook;

/**
 * Documentation：内容介绍
 */
@SuppressLint("ValidFragment")
public class DescribeFragment extends BaseFragment implements View.OnClickListener {
    private WebView mWebView;
    private BookAttrDetailActivity activity;
    private DetailBook book;

    public DescribeFragment() {
    }

    // The book goes in the arguments, which the system keeps when it recreates the fragment
    // through the constructor above.
    public DescribeFragment(BookAttrDetailActivity activity, DetailBook book) {
        Bundle args = new Bundle();
        args.putSerializable("book", book);
        setArguments(args);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_describe, container, false);
        activity = (BookAttrDetailActivity) getActivity();
        book = (DetailBook) getArguments().getSerializable("book");
        mWebView = ((WebView) view.findViewById(R.id.web_bs_remake));
        return view;
    }

    @Override
    public void init() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the page is requested again each time the fragment comes back.
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setAppCacheEnabled(true);
        mWebView.setWebViewClient(new WC());
        // Form body of the shape token=K&number=N&books=B; the values are joined as they are,
        // without URL encoding.
        String postData = "token=" + BookApplication.getInstance().getKey() + "&number=" + BookApplication.getInstance().getNumber() + "&books=" + book.getBs_id();
        mWebView.postUrl("https://www.shelfhost.example/Bookadmin/Admin/Wxapi/books_html", postData.getBytes());
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * closeDialog runs after each finished page load, including every reload from onResume.
     */
    class WC extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            activity.closeDialog();
        }
    }


}
