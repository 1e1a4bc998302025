// Stand-in for the QQ open SDK (com.tencent.tauth): receives the QQ app's answer.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
