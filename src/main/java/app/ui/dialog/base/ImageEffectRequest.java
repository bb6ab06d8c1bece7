/*
 * Sends one image-processing request to a remote HTTP API chosen by actionType, signs it with an
 * HMAC-SHA256 scheme, and reports the outcome to a ResultListener. start stores the inputs, then
 * uses keys cached in KvStore or fetches them through KeyInfro before calling callApi. callApi
 * runs a fixed chain: setupAction picks action, version and content type; the encode methods
 * URL-encode the inputs; buildRequestBody hashes the body; configureSigner fills the three signing
 * holders; buildAuthorization derives the Authorization header; and sendRequest posts
 * asynchronously. Every step reads and writes the shared public fields, so each stage relies on
 * the earlier ones having run.
 */
package app.ui.dialog.base;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ny.key.AccountCallBack;
import com.ny.key.KeyInfro;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import app.core.task.KvStore;
import app.netapi.core.client.HostUrlKt;

/**
 * Keeps all request state in public mutable fields that are never reset. Each start call
 * overwrites the inputs, and callApi recomputes the derived values, but only for action types it
 * recognises.
 */
public class ImageEffectRequest {
    /**
     * Key pair used for signing. start loads it from KvStore under hs_ak and hs_sk, and fetchKeys
     * replaces it. An empty value means no key is available yet.
     */
    public String accessKey = "";
    public String secretKey = "";
    /**
     * signer receives the keys, region, service and sign type and supplies the date. util holds
     * the algorithm, signed-header list, key and URL. config holds the method, path, query and
     * headers that go into the canonical request.
     */
    public final RequestSigner signer = new RequestSigner();
    public final CredentialScope util = new CredentialScope();
    public final SignedRequestParts config = new SignedRequestParts();
    /**
     * URL-encoded copies of imageBase64 and templateBase64. They appear only in the strings that
     * buildRequestBody hashes. The form body sent by sendRequest uses the raw values.
     */
    public String encodedImage = ""; // 存储编码后的图像 Base64
    public String encodedTemplate = ""; // 存储编码后的模板 Base64
    /**
     * Selects the endpoint. The recognised values are 1 to 13, 23 and 25, and setupAction,
     * buildRequestBody, sendRequest and the response parser each switch on them. Any other value
     * leaves requestBody null in sendRequest. OkHttp rejects a POST without a body, so callApi's
     * catch reports error().
     */
    public int actionType = 1;  // 默认值为 1
    public String imageBase64 = "";  // 原始图像 Base64
    public String templateBase64 = "";  // 模板 Base64
    public String cartoonType = "";
    /**
     * Sent as hair_type for actionType 8 and as type for actionType 13.
     */
    public String hairType = "0";  // 默认值为 0
    /**
     * Set by buildRequestBody. It is then placed both in the signed header map (through
     * configureSigner) and in the X-Content-Sha256 header of the real request, so the two always
     * carry the same value.
     */
    public String payloadHash = "";  // 请求体 SHA-256 哈希
    public int targetAge = 5;  // 目标年龄，接口 4 使用
    /**
     * May stay null; every callback site checks it before use. Results and errors both arrive
     * through it, and on the network path they arrive on OkHttp's background thread.
     */
    public ResultListener listener = null;
    /**
     * action, version and contentType are overwritten by setupAction. action and version form the
     * query string, which must be identical in the URL and in the signed request.
     */
    public String action = "JPCartoon"; // 默认值
    public String version = "2020-08-26"; // 默认值
    public String contentType = "application/x-www-form-urlencoded"; // 默认值
    /**
     * Built only for actionType 4, 23 and 25. For form-encoded types it keeps whatever it held
     * before.
     */
    public String requestPayload = ""; // JSON 请求体（接口 4、23、25）
    // 根据 actionType 计算请求体哈希
    public final void buildRequestBody() {
        // Each form case hashes a string that lists the same fields, in the same order, as
        // sendRequest adds to the FormBody, but uses the URL-encoded image and template. For
        // example, actionType 8 with hairType "0" hashes
        // image_base64=<encoded>&hair_type=0&do_risk=false. Any field change must be made in both
        // places. JSON types hash requestPayload directly. An unrecognised type leaves the
        // previous payloadHash in place.
        switch (actionType) {
            case 1:
                payloadHash = SignUtil.sha256Hex("image_base64=" + encodedImage + "&cartoon_type=" + cartoonType);
                break;
            case 2:
                payloadHash = SignUtil.sha256Hex("image_base64=" + encodedImage);
                break;
            case 3:
                payloadHash = SignUtil.sha256Hex("image_base64=" + encodedImage + "&do_risk=false");
                break;
            case 4:
                payloadHash = SignUtil.sha256Hex(requestPayload);
                break;
            case 5:
                payloadHash = SignUtil.sha256Hex("image_base64=" + encodedImage);
                break;
            case 6:
                payloadHash = SignUtil.sha256Hex("image_base64=" + encodedImage + "&refine=0&return_foreground_image=1");
                break;
            case 7:
                payloadHash = SignUtil.sha256Hex("image_base64=" + encodedImage + "&template_base64=" + encodedTemplate + "&action_id=faceswap&version=2.0&do_risk=false");
                break;
            case 8:
                payloadHash = SignUtil.sha256Hex("image_base64=" + encodedImage + "&hair_type=" + hairType + "&do_risk=false");
                break;
            case 9:
                payloadHash = SignUtil.sha256Hex("image_base64=" + encodedImage);
                break;
            case 10:
                payloadHash = SignUtil.sha256Hex("image_base64=" + encodedImage);
                break;
            case 11:
                payloadHash = SignUtil.sha256Hex("image_base64=" + encodedImage);
                break;
            case 12:
                payloadHash = SignUtil.sha256Hex("image_base64=" + encodedImage + "&type=" + cartoonType);
                break;
            case 13:
                payloadHash = SignUtil.sha256Hex("image_base64=" + encodedImage + "&type=" + hairType);
                break;
            case 23:
                payloadHash = SignUtil.sha256Hex(requestPayload);
                break;
            case 25:
                payloadHash = SignUtil.sha256Hex(requestPayload);
                break;

        }
    }

    // 构建待签名字符串
    public final String buildStringToSign(String canonicalRequest) {
        // Joins four lines with "\n": algorithm, signer date, scope, and the SHA-256 hex of the
        // canonical request. It depends on configureSigner having set the algorithm first.
        return TextUtils.join("\n", new String[]{
                util.getAlgorithm(),
                signer.date(),
                util.getScope(),
                SignUtil.sha256Hex(canonicalRequest)
        });
    }

    // 执行 API 调用
    public final void callApi() {
        // The order is required. setupAction must build requestPayload before the hash is taken.
        // Encoding must precede hashing. configureSigner needs payloadHash to build the headers,
        // and buildAuthorization needs the filled config. Any exception thrown synchronously here
        // becomes listener.error(). Network failures arrive later through the enqueue callback,
        // not this catch.
        try {
            //最优先
            setupAction();
            //如果额外需要编码的图像，在这里使用
            encodeImage();
            // A null templateBase64 makes URLEncoder throw NullPointerException, which ends in
            // listener.error(). Callers therefore pass "" when no template is used.
            encodeTemplate();
            //请求的结构，根据 actionType 计算并生成哈希
            buildRequestBody();
            //根据之前的结果赋值
            configureSigner();
            String authorization = buildAuthorization();
            //开始请求
            sendRequest(imageBase64, templateBase64, authorization);
        } catch (Exception e) {
            if (listener != null) {
                listener.error();
            }
        }
    }

    public final void fetchKeys() {
        // Requests a key pair asynchronously. On success the zijieInfro callback stores the pair
        // in the fields and KvStore and then runs callApi. On failure only the listener is
        // notified.
        KeyInfro.getAcccount("YOUR_APP_ID", false, "YOUR_ACCOUNT_ID", new AccountCallBack() {
            @Override
            public void error() {
                if (listener != null) {
                    listener.error();
                }
            }

            @Override
            public void zijieInfro(String volc_ak, String volc_sk) {
                accessKey = volc_ak;  // 设置 accessKey
                secretKey = volc_sk;  // 设置 secretKey
                //缓存
                KvStore.put("hs_ak", volc_ak);
                KvStore.put("hs_sk", volc_sk);
                callApi();
            }
        });
    }

    /**
     * Produces six lines joined by "\n": method, path, query, header block, signed-header list and
     * payload hash. The header block has one "name:value\n" entry per signed name, in the sorted
     * order from signedHeaders(). Because the block ends in a newline and the join adds another, a
     * blank line follows it. Names are looked up in lowercase, and a name absent from the map is
     * skipped silently.
     */
    public final String buildCanonicalRequest() {
        // 获取签名头列表
        String[] signedHeaders = util.getSignedHeaders().split(";");
        // 创建 StringBuilder 用于组合头部信息
        StringBuilder canonicalHeadersBuilder = new StringBuilder();
        // 获取请求头信息
        Map<String, String> headers = config.getHeaders();

        // 遍历签名头，构建规范请求头字符串
        for (String header : signedHeaders) {
            // 检查当前头是否在 headers 中
            if (headers.containsKey(header)) {
                // 构建每个单独的头
                canonicalHeadersBuilder.append(header).append(":").append(headers.get(header)).append("\n");
            }
        }

        // 组合规范请求字符串
        String[] canonicalRequestArray = {
                config.getMethod(), // 请求方法
                config.getPath(),   // 请求路径
                config.getQuery(),  // 查询字符串
                canonicalHeadersBuilder.toString(), // 组合后的头部信息
                util.getSignedHeaders(), // 签名头信息
                headers.get("x-content-sha256") // 请求体 SHA-256 哈希
        };
        // 返回组合的规范请求字符串
        return TextUtils.join("\n", canonicalRequestArray);
    }

    // 发送请求
    public final void sendRequest(String imageBase64, String templateBase64, String authorization) throws JSONException {
        // A new client is created for each call, with OkHttp defaults.
        OkHttpClient httpClient = new OkHttpClient();
        RequestBody requestBody = null;

        // Form fields are added in insertion order, which matches the order hashed in
        // buildRequestBody. JSON types send the requestPayload bytes with an application/json
        // media type. That media type agrees with contentType, which is the value that was signed.
        switch (actionType) {
            case 1:
                FormBody.Builder formBody1 = new FormBody.Builder();
                formBody1.add("image_base64", imageBase64);
                formBody1.add("cartoon_type", cartoonType);
                requestBody = formBody1.build();
                break;
            case 2:
                FormBody.Builder formBody2 = new FormBody.Builder();
                formBody2.add("image_base64", imageBase64);
                requestBody = formBody2.build();
                break;
            case 3:
                FormBody.Builder formBody3 = new FormBody.Builder();
                formBody3.add("image_base64", imageBase64);
                formBody3.add("do_risk", "false");
                requestBody = formBody3.build();
                break;
            case 4:
                requestBody = RequestBody.create(requestPayload.getBytes(), MediaType.parse("application/json"));
                break;
            case 5:
                FormBody.Builder formBody5 = new FormBody.Builder();
                formBody5.add("image_base64", imageBase64);
                requestBody = formBody5.build();
                break;
            case 6:
                FormBody.Builder formBody6 = new FormBody.Builder();
                formBody6.add("image_base64", imageBase64);
                formBody6.add("refine", "0");
                formBody6.add("return_foreground_image", "1");
                requestBody = formBody6.build();
                break;
            case 7:
                FormBody.Builder formBody7 = new FormBody.Builder();
                formBody7.add("image_base64", imageBase64);
                formBody7.add("template_base64", templateBase64);
                formBody7.add("action_id", "faceswap");
                formBody7.add("version", "2.0");
                formBody7.add("do_risk", "false");
                requestBody = formBody7.build();
                break;
            case 8:
                FormBody.Builder formBody8 = new FormBody.Builder();
                formBody8.add("image_base64", imageBase64);
                formBody8.add("hair_type", hairType);
                formBody8.add("do_risk", "false");
                requestBody = formBody8.build();
                break;
            case 9:
                FormBody.Builder formBody9 = new FormBody.Builder();
                formBody9.add("image_base64", imageBase64);
                requestBody = formBody9.build();
                break;
            case 10:
                FormBody.Builder formBody10 = new FormBody.Builder();
                formBody10.add("image_base64", imageBase64);
                requestBody = formBody10.build();
                break;
            case 11:
                FormBody.Builder formBody11 = new FormBody.Builder();
                formBody11.add("image_base64", imageBase64);
                requestBody = formBody11.build();
                break;
            case 12:
                FormBody.Builder formBody12 = new FormBody.Builder();
                formBody12.add("image_base64", imageBase64);
                formBody12.add("type", cartoonType);
                requestBody = formBody12.build();
                break;
            case 13:
                FormBody.Builder formBody13 = new FormBody.Builder();
                formBody13.add("image_base64", imageBase64);
                formBody13.add("type", hairType);
                requestBody = formBody13.build();
                break;
            case 23:
                requestBody = RequestBody.create(requestPayload.getBytes(), MediaType.parse("application/json"));
                break;
            case 25:
                requestBody = RequestBody.create(requestPayload.getBytes(), MediaType.parse("application/json"));
                break;
        }

        Request.Builder builder = new Request.Builder();
        // The URL query must equal config's query, and the Host value matches the host entry in
        // buildHeaders. X-Date and X-Content-Sha256 repeat the values placed in the signed map, so
        // they must match what the signature covered.
        builder.url(host() + "?Action=" + action + "&Version=" + version)
                .addHeader("Host", "visual.volcengineapi.com")
                .addHeader("User-Agent", "volc-sdk-android/v1.0.0")
                .addHeader("Content-Type", contentType)
                .addHeader("X-Date", signer.date())
                .addHeader("X-Content-Sha256", payloadHash)
                .addHeader("Authorization", authorization)
                .post(requestBody);

        // enqueue returns at once. onFailure and onResponse run on an OkHttp worker thread, so the
        // listener must not touch UI directly.
        httpClient.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (listener != null) {
                    listener.error();
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads the whole body and closes it. It is called only once, and the
                    // text is reused for the log below.
                    String responseBody = response.body().string();

                    try {
                        JSONObject jsonResponse = new JSONObject(responseBody);
                        // Success requires code "10000". optString turns a numeric 10000 into that
                        // text. A missing code yields "error" and takes the error branch.
                        String code = jsonResponse.optString("code", "error");
                        // A nested data object comes back as its JSON text and is reparsed below.
                        // If data is missing, the text "error" fails to parse, and the
                        // JSONException leads to error().
                        String data = jsonResponse.optString("data", "error"); // 解析出 data 字段
                        if (code.equals("10000")) {
                            if (listener != null) {
                                // Each type reads a different field. image is read for 1, 2, 3, 7,
                                // 8, 11, 12 and 13; video for 5, 9 and 10; foreground_image for 6;
                                // the first element of binary_data_base64 for 4 and 23; and the
                                // whole data text for 25. If the expected key is missing,
                                // onSuccess receives the literal "error" instead of error() being
                                // called.
                                if (actionType == 1) {
                                    // 解析出 data.image
                                    JSONObject dataObject = new JSONObject(data);
                                    listener.onSuccess(dataObject.optString("image", "error")); // 使用 optString 确保安全

                                } else if (actionType == 2) {
                                    // 解析出 data.image
                                    JSONObject dataObject = new JSONObject(data);
                                    listener.onSuccess(dataObject.optString("image", "error")); // 使用 optString 确保安全

                                } else if (actionType == 3) {
                                    // 解析出 data.image
                                    JSONObject dataObject = new JSONObject(data);
                                    listener.onSuccess(dataObject.optString("image", "error")); // 使用 optString 确保安全

                                } else if (actionType == 4) {
                                    // 解析出 binary_data_base64 中的第一个元素
                                    JSONObject dataObject = new JSONObject(data);
                                    JSONArray binaryDataArray = dataObject.optJSONArray("binary_data_base64");
                                    // An absent or empty array goes to error() instead of
                                    // onSuccess.
                                    if (binaryDataArray != null && binaryDataArray.length() > 0) {
                                        String firstData = binaryDataArray.get(0).toString(); // 获取第一个元素
                                        listener.onSuccess(firstData); // 接口回调onSuccess
                                    } else {
                                        listener.error(); // 数组为空时调用 error
                                    }
                                } else if (actionType == 5) {
                                    // 解析出 data.video
                                    JSONObject dataObject = new JSONObject(data);
                                    listener.onSuccess(dataObject.optString("video", "error"));

                                } else if (actionType == 6) {
                                    // 解析出 data.foreground_image
                                    JSONObject dataObject = new JSONObject(data);
                                    listener.onSuccess(dataObject.optString("foreground_image", "error")); // 使用 optString 确保安全获取


                                } else if (actionType == 7) {
                                    // 解析出 data.image
                                    JSONObject dataObject = new JSONObject(data);
                                    listener.onSuccess(dataObject.optString("image", "error")); // 使用 optString 确保安全

                                } else if (actionType == 8) {
                                    // 解析出 data.image
                                    JSONObject dataObject = new JSONObject(data);
                                    listener.onSuccess(dataObject.optString("image", "error")); // 使用 optString 确保安全

                                } else if (actionType == 9) {
                                    // 解析出 data.video
                                    JSONObject dataObject = new JSONObject(data);
                                    listener.onSuccess(dataObject.optString("video", "error"));

                                } else if (actionType == 10) {
                                    // 解析出 data.video
                                    JSONObject dataObject = new JSONObject(data);
                                    listener.onSuccess(dataObject.optString("video", "error"));

                                } else if (actionType == 11) {
                                    // 解析出 data.image
                                    JSONObject dataObject = new JSONObject(data);
                                    listener.onSuccess(dataObject.optString("image", "error")); // 使用 optString 确保安全

                                } else if (actionType == 12) {
                                    // 解析出 data.image
                                    JSONObject dataObject = new JSONObject(data);
                                    listener.onSuccess(dataObject.optString("image", "error")); // 使用 optString 确保安全

                                } else if (actionType == 13) {
                                    // 解析出 data.image
                                    JSONObject dataObject = new JSONObject(data);
                                    listener.onSuccess(dataObject.optString("image", "error")); // 使用 optString 确保安全

                                } else if (actionType == 23) {
                                    // 解析出 binary_data_base64 中的第一个元素
                                    JSONObject dataObject = new JSONObject(data);
                                    JSONArray binaryDataArray = dataObject.optJSONArray("binary_data_base64");
                                    if (binaryDataArray != null && binaryDataArray.length() > 0) {
                                        String firstData = binaryDataArray.get(0).toString(); // 获取第一个元素
                                        listener.onSuccess(firstData); // 接口回调onSuccess
                                    } else {
                                        listener.error(); // 数组为空时调用 error
                                    }
                                } else if (actionType == 25) {

                                        // actionType 25 passes the unparsed data JSON text to the
                                        // caller.
                                        listener.onSuccess(data); // 接口回调onSuccess

                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.error(); // 处理错误代码
                            }
                        }
                    } catch (JSONException e) {
                        // Covers a malformed body and any data field that is not an object.
                        e.printStackTrace();
                        if (listener != null) {
                            listener.error(); // 处理 JSON 解析错误
                        }
                    }

                    // Runs after the listener has been called, whatever the outcome, and logs the
                    // full response body.
                    Log.e("123:", "onResponse1: " + responseBody);

                } else {
                    // For non-2xx responses the body is never read. The response is closed here so
                    // the connection is released before error() is reported.
                    Log.e("123:", "onResponse2: " + response.toString());
                    response.close();
                    if (listener != null) {
                        listener.error();
                    }
                }
            }
        });
    }

    /** The API's base URL; the standin.server setting points it at the stand-in server. */
    private static String host() {
        // Uses the URL from HostUrlKt when that call returns non-null. Otherwise it uses the fixed
        // base URL ending in "/", to which sendRequest appends "?Action=...".
        String standIn = HostUrlKt.standInServer();
        return standIn != null ? standIn : "https://visual.volcengineapi.com/";
    }

    // 初始化 URL 路径
    public final String buildUrl(String pathKey) {
        // 生成 URL 路径
        return TextUtils.join("/", new String[]{util.getPrefix(), signer.getRegion(), signer.getService(), pathKey});
    }

    /**
     * Must run after buildRequestBody, because buildHeaders copies payloadHash. Region
     * "cn-north-1" and service "cv" feed both buildUrl and the key chain in sign.
     */
    public final void configureSigner() {
        signer.setAccessKey(accessKey);
        signer.setSecretKey(secretKey);
        signer.setRegion("cn-north-1");
        signer.setService("cv");
        signer.setSignType(SignUtil.signType());

        util.setAlgorithm("HMAC-SHA256");
        // The list comes from signedHeaders() and names exactly the four lowercase keys that
        // buildHeaders creates.
        util.setSignedHeaders(signedHeaders());
        util.setKey(SignUtil.toBytes(signer.date()));
        util.setUrl(buildUrl("request"));

        config.setMethod("POST");
        config.setPath("/");
        // Must be the same text that sendRequest places after "?" in the URL, otherwise the
        // signature covers a different query.
        config.setQuery("Action=" + action + "&Version=" + version);
        config.setHeaders(buildHeaders(payloadHash));
    }

    /**
     * Chains canonical request, then string to sign, then signature. The result has the form
     * "HMAC-SHA256 Credential=<ak>/<scope>,
     * SignedHeaders=content-type;host;x-content-sha256;x-date, Signature=<hex>".
     */
    public final String buildAuthorization() {
        String strCanonicalRequest = buildCanonicalRequest();
        String strStringToSign = buildStringToSign(strCanonicalRequest);
        String strSignature = sign(strStringToSign);
        String strAuthorization = util.getAlgorithm() + " Credential=" + accessKey + "/" + util.getScope() + ", SignedHeaders=" + util.getSignedHeaders() + ", Signature=" + strSignature;

        // Logs each intermediate string at debug level.
        Log.d("123:", "strCanonicalRequest : " + strCanonicalRequest);
        Log.d("123:", "strStringToSign : " + strStringToSign);
        Log.d("123:", "strSignature : " + strSignature);

        return strAuthorization;
    }

    /**
     * Sets action, version and contentType for each recognised type. Types 4, 23 and 25 also build
     * requestPayload from the raw imageBase64, not the encoded one. An unrecognised actionType
     * changes nothing, so the previous call's values remain.
     */
    public final void setupAction() {

// JSON 接口（4、23、25）创建一个 jsonObject 对象，其中 binary_data_base64 数组包含 imageBase64。
        if (actionType == 1) {
            action = "JPCartoon";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";

        } else if (actionType == 2) {
            action = "ConvertPhoto";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";

        } else if (actionType == 3) {
            action = "FacePretty";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";

        } else if (actionType == 4) {
            // 接口 Action
            action = "AllAgeGeneration";
            version = "2022-08-31";
            contentType = "application/json";  // JSON 请求体

            // 定义请求参数
            List<String> binaryDataBase64List = new ArrayList<>();
            binaryDataBase64List.add(imageBase64);

            // 构建 JSON 请求体
            JSONObject jsonObject = new JSONObject();
            try {
                // With the default age this yields text such as
                // {"req_key":"all_age_generation","binary_data_base64":["<img>"],"target_age":5}.
                jsonObject.put("req_key", "all_age_generation");
                jsonObject.put("binary_data_base64", new JSONArray(binaryDataBase64List));
                jsonObject.put("target_age", targetAge);
                requestPayload = jsonObject.toString();  // 设置请求体
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (actionType == 5) {
            action = "ImageAnimation";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";

        } else if (actionType == 6) {
            action = "HumanSegment";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";

        } else if (actionType == 7) {
            action = "FaceSwap";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";

        } else if (actionType == 8) {
            action = "HairStyle";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";

        } else if (actionType == 9) {
            action = "DollyZoom";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";

        } else if (actionType == 10) {
            action = "ImageFlow";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";

        } else if (actionType == 11) {
            action = "StretchRecovery";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";

        } else if (actionType == 12) {
            action = "ImageStyleConversion";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";

        } else if (actionType == 13) {
            action = "PotraitEffect";
            version = "2020-08-26";
            contentType = "application/x-www-form-urlencoded";

        } else if (actionType == 23) {
            // 接口 Action
            action = "OverResolutionV2";
            version = "2022-08-31";
            contentType = "application/json";  // JSON 请求体

            // 定义请求参数
            List<String> binaryDataBase64List = new ArrayList<>();
            binaryDataBase64List.add(imageBase64);

            // 构建 JSON 请求体
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("req_key", "lens_vida_nnsr");
                jsonObject.put("binary_data_base64", new JSONArray(binaryDataBase64List));
                requestPayload = jsonObject.toString();  // 设置请求体
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (actionType == 25) {
            // 接口 Action
            action = "ImageScoreV2";
            version = "2022-08-31";
            contentType = "application/json";  // JSON 请求体

            // 定义请求参数
            List<String> binaryDataBase64List = new ArrayList<>();
            binaryDataBase64List.add(imageBase64);

            // 构建 JSON 请求体
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("req_key", "lens_vida_single_pic");
                jsonObject.put("binary_data_base64", new JSONArray(binaryDataBase64List));
                requestPayload = jsonObject.toString();  // 设置请求体
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    // 设置参数并发起请求；缺少密钥时先获取密钥
    public void start(int picType, String original, String template, String style, int age, String hairType, ResultListener resultListener) {
        // 在这里初始化所需的变量
        this.actionType = picType;
        // Every input is stored, whether or not the chosen type uses it. A null image or template
        // fails during encoding in callApi and ends in listener.error().
        this.imageBase64 = original;
        this.templateBase64 = template;

        // cartoon_type / type，actionType == 1 / 12 使用
        this.cartoonType = style;

        // target_age 目标年龄，actionType == 4 使用
        this.targetAge = age;

        // hair_type / type，actionType == 8 / 13 使用
        this.hairType = hairType;
        this.listener = resultListener;
        // KvStore may return null here, so both keys are normalised to "" before the emptiness
        // check.
        accessKey = KvStore.getString("hs_ak");
        secretKey = KvStore.getString("hs_sk");
        if (accessKey == null) {
            accessKey = "";
        }
        if (secretKey == null) {
            secretKey = "";
        }
        // 检查是否需要重新获取
        boolean needFetch = accessKey.isEmpty() || secretKey.isEmpty();
        // If either key is missing, keys are fetched first, and callApi then runs from the fetch
        // callback, not from here.
        if (needFetch) {
            fetchKeys();
        } else {
            // 使用缓存的密钥
            callApi(); // 直接调用 API
        }
    }

    /**
     * Derives a signing key by chaining HMACs. It starts from the UTF-8 secret key, then applies
     * util.getPrefix(), the region, the service and "request" in turn. It then HMACs the string to
     * sign with that key and hex-encodes the result. An exception in either stage is printed and
     * swallowed, so the method can return null instead of throwing.
     */
    public final String sign(String strStringToSign) {
        byte[] kDate = null;
        String strSignature = null;

        try {
            kDate = SignUtil.hmac(secretKey.getBytes(StandardCharsets.UTF_8), util.getPrefix());
            kDate = SignUtil.hmac(kDate, signer.getRegion());
            kDate = SignUtil.hmac(kDate, signer.getService());
            kDate = SignUtil.hmac(kDate, "request");

        } catch (Exception e) {
            e.printStackTrace();
            kDate = null;
        }

        try {
            byte[] signature = SignUtil.hmac(kDate, strStringToSign);
            strSignature = SignUtil.toHex(signature);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return strSignature;
    }

    /**
     * Keys are lowercase because buildCanonicalRequest looks up each signed name exactly as
     * signedHeaders() spells it. Every value must equal the header actually sent.
     */
    public final Map<String, String> buildHeaders(String payloadHash) {

        Map<String, String> headers = new HashMap<>();
        headers.put("content-type", contentType);
        headers.put("host", "visual.volcengineapi.com");
        headers.put("x-content-sha256", payloadHash);
        headers.put("x-date", signer.date());
        return headers;
    }

    /**
     * Sorting in ascending order gives "content-type;host;x-content-sha256;x-date". The canonical
     * header block follows the same order, so a new name added here lands in sorted position
     * automatically.
     */
    public final String signedHeaders() {
        List<String> signedHeaders = new ArrayList<>();
        signedHeaders.add("content-type");
        signedHeaders.add("host");
        signedHeaders.add("x-content-sha256");

        signedHeaders.add("x-date");
        Collections.sort(signedHeaders);
        return TextUtils.join(";", signedHeaders);
    }

    // URL 编码原始图像
    public final void encodeImage() {
        try {
            // Turns Base64 '+', '/' and '=' into %2B, %2F and %3D. This encoded form is used only
            // in the hashed strings.
            encodedImage = URLEncoder.encode(imageBase64, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs for every type, so templateBase64 must be non-null even when no template is sent.
     */
    public final void encodeTemplate() {
        try {
            encodedTemplate = URLEncoder.encode(templateBase64, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
