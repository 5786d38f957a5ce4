// Stand-in for the QQ open SDK's result listener (not served by any registry; QQ sign-in is
// not rebuilt).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
