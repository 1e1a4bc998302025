// Stand-in for the QQ open SDK (com.tencent.tauth): an error the QQ app reports.
package com.tencent.tauth;

/**
 * No errorCode, errorMessage or errorDetail fields, unlike the SDK's UiError.
 */
public class UiError {
}
