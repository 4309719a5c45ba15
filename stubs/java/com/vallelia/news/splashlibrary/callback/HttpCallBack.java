// Stand-in for the maker's splash ad library (not served): the type of the splash model's
// request callback, which SplashContract names; nothing here calls it.
package com.vallelia.news.splashlibrary.callback;

public interface HttpCallBack {
}
