/*
 * Shows an exit dialog with a promoted-game image button, a button that closes the dialog, a
 * close-game button run by the caller's listener, and a more-games button that opens a portal page
 * for the current market and channel. The constructor or setExitViewData parses JSON of the form
 * {"game":{"imgUrl","link"}} into imgUrl and link. On the first show, onCreate builds the
 * landscape or portrait layout, wires the buttons and loads the image on a background thread,
 * either from a cached file recorded through DataManager or by downloading it. A game-button click
 * sends a tracking event. It then opens link as a view intent, or, for a run-marker link, asks the
 * game server on a worker thread for the game's package and store URL and posts a start or
 * download prompt through DialogUtility. The two isShowing flags are read and set under a lock on
 * this dialog, so that repeated taps do not stack prompts of the same kind.
 */
package net.zalvovan.m.marblepop.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import net.zalvovan.m.common.HttpConnector;
import net.zalvovan.m.logtracking.LogTracking;
import net.zalvovan.m.marblepop.DataManager;
import net.zalvovan.m.marblepop.MarblePop;
import net.zalvovan.m.marblepop.layout.ExitLayoutLandscape;
import net.zalvovan.m.marblepop.layout.ExitLayoutPortrait;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitDialog extends Dialog {
    /**
     * Only the layout that matches exitType is built; the other one stays null.
     */
    private ExitLayoutLandscape exitLayoutLandscape240;
    private ExitLayoutPortrait exitLayoutPortrait240;

    private Activity activity;
    /**
     * Both stay empty until JSON data supplies them, and optString gives an empty string for a
     * missing key. An empty imgUrl selects the bundled default drawable, and an empty link means a
     * click is only logged.
     */
    private String imgUrl = "";
    private String link = "";
    private Button closeExitDialogButton;
    private Button closeGameButton;
    private Button gameButton;
    private Button moreGameButton;
    private View.OnClickListener closeGameListener;
    private MarblePop.ExitType exitType;
    /**
     * Written by the image-loading thread and then read inside the runnable that it posts to the
     * UI thread.
     */
    private Bitmap bitmap;
    /**
     * Base URL for the game-info request; getGameInfo appends "/extend?gameCode=" and the code.
     */
    private String gameUrl;

    private String currentPackageName;
    /**
     * Set to true by the worker thread after it posts a prompt, and reset to false by either
     * button of that prompt on the UI thread; volatile so that each thread sees the other's
     * writes.
     */
    private volatile boolean isShowingDownloadDialog = false;
    private volatile boolean isShowingStartDialog = false;
    private int downloadGameMessageTextId;
    private String downloadGameMessageText;
    private int startGameMessageTextId;
    private String startGameMessageText;
    /**
     * Shared by the start and download prompts; each show method overwrites them just before it
     * posts its dialog, and the posted runnable reads them later on the UI thread.
     */
    private int dialogPositiveTextId;
    private String dialogPositiveText;
    private int dialogNegativeTextId;
    private String dialogNegativeText;
    /**
     * Likewise shared: reassigned by each show method and passed to DialogUtility when the posted
     * runnable runs.
     */
    DialogInterface.OnClickListener positiveListener;
    DialogInterface.OnClickListener negativeListener;
    private int errorToastTextId;
    private String errorToastText;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Needed by every getIdentifier call below, which looks up drawables and strings by name
        // in this app's package.
        currentPackageName = activity.getPackageName();
        
        // exitType must be LANDSCAPE or PORTRAIT; with any other value the button fields stay
        // unset and the listener wiring below dereferences null.
        if (exitType.equals(MarblePop.ExitType.LANDSCAPE)) {
            exitLayoutLandscape240 = new ExitLayoutLandscape(activity);
            this.setContentView(exitLayoutLandscape240);

            gameButton = exitLayoutLandscape240.getGameButton();
            closeExitDialogButton = exitLayoutLandscape240.getCloseExitDialogButton();
            moreGameButton = exitLayoutLandscape240.getMoreGameButton();
            closeGameButton = exitLayoutLandscape240.getCloseGameButton();

        } else if (exitType.equals(MarblePop.ExitType.PORTRAIT)) {
            exitLayoutPortrait240 = new ExitLayoutPortrait(activity);
            this.setContentView(exitLayoutPortrait240);

            gameButton = exitLayoutPortrait240.getGameButton();
            closeExitDialogButton = exitLayoutPortrait240.getCloseExitDialogButton();
            moreGameButton = exitLayoutPortrait240.getMoreGameButton();
            closeGameButton = exitLayoutPortrait240.getCloseGameButton();
            
            // Only the portrait layout resizes the more-games label, to 20sp.
            moreGameButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }
        
        closeExitDialogButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitDialog.this.cancel();
            }
        });
        // What the close-game button does is decided entirely by the listener the caller passed to
        // the constructor.
        closeGameButton.setOnClickListener(closeGameListener);

        gameButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (link.length() > 0) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("logType", "cms");
                    params.put("appId", MarblePop.getZalvovanGameCode());
                    params.put("behaviorType", "1");
                    params.put("trackingCategory", "2");
                    params.put("trackingDesc", imgUrl);
                    params.put("domainCategory", "2");
                    params.put("domainSubCategory", "exit");
                    String clientId = MarblePop.getUserKey();
                    if(clientId != null)
                        params.put("clientId", clientId);
                    params.put("channel", MarblePop.getChannel());
                    
                    // The tracking event is sent before navigation, so a failed intent below still
                    // leaves the click logged.
                    LogTracking.call(activity, MarblePop.settingConfig, params);

                    // The text after the marker's length is taken as the game code, which assumes
                    // the marker starts the link: the marker followed by ABC gives game code ABC.
                    if (link.contains("http://[run]")) {
                        String gameCode = link.substring("http://[run]".length());
                        getGameInfo(gameCode);
                    } else {
                        // A link that no app can handle throws from startActivity; the exception
                        // is printed and the dialog stays open.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // With no link there is nowhere to go, so the click is only logged, and only
                    // when MarblePop reports that it has been created.
                    if(MarblePop.isCreated()) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("logType", "cms");
                        params.put("appId", MarblePop.getZalvovanGameCode());
                        params.put("behaviorType", "1");
                        params.put("trackingCategory", "2");
                        params.put("trackingDesc", "defaultImage");
                        params.put("DomainCategory", "2");
                        params.put("DomainSubCategory", "exit");
                        String clientId = MarblePop.getUserKey();
                        if(clientId != null)
                            params.put("clientId", clientId);
                        params.put("channel", MarblePop.getChannel());
                        
                        LogTracking.call(activity, MarblePop.settingConfig, params);
                    }
                }
            }
        });

        // imgUrl is read once here, so data set after the first show does not change the image.
        if (imgUrl.length() > 0) {
            Thread httpThread = new Thread(new Runnable() {
                public void run() {
                    try {
                        String[] imgUrlSplitArray = imgUrl.split("/");
                        // The cache key is the last path segment of the URL, for example
                        // a/b/banner.png gives banner.png; two URLs that end in the same file name
                        // share one cache entry.
                        String imgFileName = imgUrlSplitArray[imgUrlSplitArray.length - 1];

                        // An empty result means this file name is not recorded, so the image is
                        // downloaded and saved, and then fetched a second time from the URL to
                        // decode it for display.
                        String result = DataManager.getFileData("tb_exitview", imgFileName);
                        if (result.length() == 0 || result.equals("")) {
                            saveBitmapFromUrl(imgUrl);

                            URL url = new URL(imgUrl);
                            InputStream in = url.openStream();
                            try {
                                bitmap = BitmapFactory.decodeStream(in);
                            } finally {
                                in.close();
                            }
                        } else {
                            // On a cache hit the PNG written earlier by saveBitmapToFile is
                            // decoded from the app's files directory.
                            bitmap = BitmapFactory.decodeFile(activity.getFilesDir() + "/" + imgFileName);
                        }

                        // Decoding returns null for unreadable data, and in that case the button
                        // keeps the background from its layout.
                        if (bitmap != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    gameButton.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), bitmap));
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any failure in the block, network or I/O, falls back to the bundled
                        // default drawable, posted to the UI thread because views may only be
                        // changed there.
                        e.printStackTrace();

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int gameButtonDrawableId = activity.getResources().getIdentifier("marblepop_exit_default_game", "drawable", currentPackageName);
                                gameButton.setBackgroundDrawable(activity.getResources().getDrawable(gameButtonDrawableId));
                            }
                        });
                    }
                }
            });
            httpThread.start();
        } else {
            // With no image URL the default drawable is set directly, since onCreate already runs
            // on the UI thread.
            int gameButtonDrawableId = activity.getResources().getIdentifier("marblepop_exit_default_game", "drawable", currentPackageName);
            Drawable gameButtonDrawable = activity.getResources().getDrawable(gameButtonDrawableId);
            gameButton.setBackgroundDrawable(gameButtonDrawable);
        }

        moreGameButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is rebuilt on each click, so changes to the market type or channel since
                // the dialog was created are picked up.
                Intent moreGameButtonIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getMoreGameUrl()));
                activity.startActivity(moreGameButtonIntent);
            }
        });
    }

    /**
     * A null data leaves imgUrl and link empty unless setExitViewData is called before the first
     * show. A JSONException, for example a missing "game" object, is only printed and leaves both
     * fields empty.
     */
    public ExitDialog(Activity activity, View.OnClickListener listner, int theme, String data, String gameUrl, MarblePop.ExitType exitType) {
        super(activity, theme);

        this.activity = activity;
        this.closeGameListener = listner;
        this.exitType = exitType;
        this.gameUrl = gameUrl;

        if (data != null) {
            try {
                JSONObject gameObject = new JSONObject(data);
                JSONObject gameJSONObject = gameObject.getJSONObject("game");
                this.imgUrl = gameJSONObject.optString("imgUrl");
                this.link = gameJSONObject.optString("link");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // With no data, the layout is built here too; onCreate builds it again and overwrites
            // these references with the new views.
            if (exitType.equals(MarblePop.ExitType.LANDSCAPE)) {
                exitLayoutLandscape240 = new ExitLayoutLandscape(activity);
                this.setContentView(exitLayoutLandscape240);

                gameButton = exitLayoutLandscape240.getGameButton();
                closeExitDialogButton = exitLayoutLandscape240.getCloseExitDialogButton();
                moreGameButton = exitLayoutLandscape240.getMoreGameButton();
                closeGameButton = exitLayoutLandscape240.getCloseGameButton();

            } else if (exitType.equals(MarblePop.ExitType.PORTRAIT)) {
                exitLayoutPortrait240 = new ExitLayoutPortrait(activity);
                this.setContentView(exitLayoutPortrait240);

                gameButton = exitLayoutPortrait240.getGameButton();
                closeExitDialogButton = exitLayoutPortrait240.getCloseExitDialogButton();
                moreGameButton = exitLayoutPortrait240.getMoreGameButton();
                closeGameButton = exitLayoutPortrait240.getCloseGameButton();
            }
        }
    }
    
    /**
     * Must run before the first show for the image to change, since onCreate reads imgUrl once.
     * link is read at click time, so a later call still changes where the game button leads. Null
     * data or a parse error keeps the previous values.
     */
    public void setExitViewData(String data) {
        if (data != null) {
            try {
                JSONObject gameObject = new JSONObject(data);
                JSONObject gameJSONObject = gameObject.getJSONObject("game");
                this.imgUrl = gameJSONObject.optString("imgUrl");
                this.link = gameJSONObject.optString("link");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public MarblePop.ExitType getExitType() {
        return exitType;
    }

    /**
     * Maps channel codes "0" to "3" to platform names for the portal query; any other code, null
     * included, gets the same default as "0".
     */
    private static String getParamByChannel(String channel) {
        String platform = "netmarbles";
        if ("0".equals(channel)) {
            platform = "netmarbles";
        } else if ("1".equals(channel)) {
            platform = "kakao";
        } else if ("2".equals(channel)) {
            platform = "line";
        } else if ("3".equals(channel)) {
            platform = "wechat";
        }
        return platform;
    }

    /**
     * A null or empty market type falls back to "google". For example, market null and channel "1"
     * produce the portal URL with market=google and the platform name for channel 1.
     */
    private static String getMoreGameUrl() {
        String market = MarblePop.getMarketType();
        if (market == null || market.equals("") || market.length() == 0) {
            market = "google";
        }
        String platform = getParamByChannel(MarblePop.getChannel());
        
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("http://m.game-portal.example/smart?market=");
        stringBuffer.append(market);
        stringBuffer.append("&platform=");
        stringBuffer.append(platform);

        return stringBuffer.toString();
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and this
     * method uses that exception as its only test.
     */
    private boolean installedPackage(String packageName) {
        boolean installedFlag = false;
        PackageManager packageManager = activity.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installedFlag = true;
        } catch (PackageManager.NameNotFoundException e) {
            installedFlag = false;
        }
        return installedFlag;
    }

    /**
     * Called on the worker thread from getGameInfo. The resource strings are looked up there and
     * the dialog is shown through runOnUiThread. Both listeners clear isShowingDownloadDialog, so
     * the next tap can prompt again; DialogUtility cancels the dialog after either listener
     * returns.
     */
    private void showDownloadGameDialog(final String url) {
        positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    isShowingDownloadDialog = false;

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isShowingDownloadDialog = false;

                dialog.cancel();
            }
        };
        
        this.downloadGameMessageTextId = activity.getResources().getIdentifier("NMPopupDialogDownloadGameMessage", "string", currentPackageName);
        this.downloadGameMessageText = activity.getResources().getString(this.downloadGameMessageTextId);

        this.dialogPositiveTextId = activity.getResources().getIdentifier("NMPopupDialogDownloadGamePositiveText", "string", currentPackageName);
        this.dialogPositiveText = activity.getResources().getString(this.dialogPositiveTextId);

        this.dialogNegativeTextId = activity.getResources().getIdentifier("NMPopupDialogDownloadGameNegativeText", "string", currentPackageName);
        this.dialogNegativeText = activity.getResources().getString(this.dialogNegativeTextId);
        
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtility.showAlertDialog(activity, downloadGameMessageText, dialogPositiveText, dialogNegativeText,
                        positiveListener, negativeListener);
            }
        });
    }
    
    /**
     * Agreeing launches the target package's launch intent and finishes the current activity. If
     * the package has no launch intent, only the flag is cleared and the game keeps running.
     */
    private void showStartGameDialog(final String packageName) {
        positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isShowingStartDialog = false;

                PackageManager packageManager = activity.getPackageManager();
                Intent startIntent = null;
                startIntent = packageManager.getLaunchIntentForPackage(packageName);

                if (startIntent != null) {
                    activity.startActivity(startIntent);
                    activity.finish();
                }
            }
        };

        negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isShowingStartDialog = false;

                dialog.cancel();
            }
        };

        this.startGameMessageTextId = activity.getResources().getIdentifier("NMPopupDialogStartGameMessage", "string", currentPackageName);
        this.startGameMessageText = activity.getResources().getString(this.startGameMessageTextId);

        this.dialogPositiveTextId = activity.getResources().getIdentifier("NMPopupDialogStartGamePositiveText", "string", currentPackageName);
        this.dialogPositiveText = activity.getResources().getString(this.dialogPositiveTextId);

        this.dialogNegativeTextId = activity.getResources().getIdentifier("NMPopupDialogStartGameNegativeText", "string", currentPackageName);
        this.dialogNegativeText = activity.getResources().getString(this.dialogNegativeTextId);
        
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtility.showAlertDialog(activity, startGameMessageText, dialogPositiveText, dialogNegativeText,
                        positiveListener, negativeListener);
            }
        });
    }
    
    /**
     * Runs the lookup on a new thread, so network I/O stays off the UI thread. For example,
     * gameUrl G and code ABC request G/extend?gameCode=ABC with a GET and no parameters.
     */
    private void getGameInfo(final String gameCode) {
        Thread httpThread = new Thread(new Runnable() {
            public void run() {
                HttpConnector connector = null;
                HttpResponse httpResponse = null;

                String requestUrl = gameUrl + "/extend?gameCode=" + gameCode;

                HashMap<String, String> params = new HashMap<String, String>();
                connector = new HttpConnector(requestUrl, "GET");

                String responseData = null;
                try {
                    httpResponse = connector.execute(params);
                    // The body is decoded as UTF-8. On a protocol or I/O error responseData stays
                    // null, and the error toast below is shown.
                    responseData = EntityUtils.toString(httpResponse.getEntity(), "utf8");
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (responseData != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseData);
                        JSONArray jsonArray = jsonObject.getJSONArray("games");
                        // Only the first entry of "games" is used; an empty array throws a
                        // JSONException and leads to the error toast.
                        JSONObject gameInfo = jsonArray.getJSONObject(0);
                        JSONObject packageNameObject = gameInfo.getJSONObject("packageName");

                        String marblePopMarketType = MarblePop.getMarketType();
                        // The key is the market type plus "Package", so market google reads
                        // googlePackage; a null market type gives the key "nullPackage". A missing
                        // key throws a JSONException and leads to the toast.
                        String marketValue = String.valueOf(marblePopMarketType) + "Package";
                        String packageName = packageNameObject.getString(marketValue);
                        if (packageName.length() == 0 || packageName.equals("")) {
                            packageName = packageNameObject.getString("googlePackage");
                        }

                        // Checked before the store URL is chosen, since it decides between the
                        // start prompt and the download prompt.
                        boolean isInstalledPackage = installedPackage(packageName);

                        String storeUrl = null;
                        JSONArray appStoreValues = gameInfo.getJSONArray("appStores");
                        for (int i = 0; i < appStoreValues.length(); i++) {
                            JSONObject appStoreValuesObject = appStoreValues.getJSONObject(i);
                            String appStoreType = appStoreValuesObject.getString("appStoreType");

                            String appStoreUrl = appStoreValuesObject.getString("appStoreUrl");
                            // An entry matches when its appStoreType contains the market type;
                            // when several match, the last one wins.
                            if (appStoreType.contains(marblePopMarketType)) {
                                storeUrl = appStoreUrl;
                            }
                        }

                        if (packageName == null || packageName.length() == 0) {
                            showErrorToast();
                        } else synchronized (ExitDialog.this) {
                            if (isInstalledPackage) {
                                if (isShowingStartDialog == false) {
                                    showStartGameDialog(packageName);

                                    isShowingStartDialog = true;
                                }
                            } else if (storeUrl == null || storeUrl.length() == 0 || storeUrl.equals("")) {
                                // no store entry for this market: fall back to the market details page
                                storeUrl = "market://details?id=" + packageName;
                                // The fallback is the market details URI built from the package
                                // name, for example package x.y gives the details URI for id x.y.
                                if (isShowingDownloadDialog == false) {
                                    showDownloadGameDialog(storeUrl);

                                    isShowingDownloadDialog = true;
                                }
                            } else {
                                if (isShowingDownloadDialog == false) {
                                    showDownloadGameDialog(storeUrl);

                                    isShowingDownloadDialog = true;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // Any JSON shape problem, such as a missing array, a missing key or a
                        // value of the wrong type, ends in the same network-error toast.
                        showErrorToast();
                        e.printStackTrace();
                    }
                } else {
                    showErrorToast();
                }
            }
        });

        httpThread.start();
    }
    
    /**
     * Writes the bitmap as PNG into the app's files directory under the given name; PNG is
     * lossless, so the quality value 100 has no effect. The file is recorded in the DataManager
     * table only after a complete write, so a cache hit never points at a half-written file. On
     * failure, including a null bitmap, the stream is closed and the partial file is deleted.
     */
    private void saveBitmapToFile(Bitmap bmp, String imageFileName) {
        File file = new File(activity.getFilesDir(), imageFileName);
        OutputStream outputStream = null;

        try {
            outputStream = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

            outputStream.flush();
            outputStream.close();

            DataManager.insertExitFileToDB("tb_exitview", imageFileName);
        } catch (Exception e) {
            e.printStackTrace();
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
                file.delete();
            }
        }
    }

    /**
     * Downloads the image, names it after the last URL path segment, and stores it through
     * saveBitmapToFile. Errors are only printed, and the caller goes on with its own fetch either
     * way.
     */
    private void saveBitmapFromUrl(String url) {
        String[] splitUrl = url.split("/");
        String fileName = splitUrl[splitUrl.length - 1];

        URL imageURL;
        try {
            imageURL = new URL(url);
            InputStream imageStream = imageURL.openConnection().getInputStream();
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
                saveBitmapToFile(bitmap, fileName);
            } finally {
                imageStream.close();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Safe to call from a worker thread: the string is resolved on the calling thread, and only
     * the Toast is posted to the UI thread, where it must be shown.
     */
    private void showErrorToast() {

        this.errorToastTextId = activity.getResources().getIdentifier("NMPopupNetworkError", "string", currentPackageName);
        this.errorToastText = activity.getResources().getString(this.errorToastTextId);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, errorToastText, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
