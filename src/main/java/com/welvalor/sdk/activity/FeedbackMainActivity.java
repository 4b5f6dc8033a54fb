package com.welvalor.sdk.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.welvalor.sdk.FeedbackManager;
import com.welvalor.sdk.R;
import com.welvalor.sdk.common.BaseFeedbackActivity;
import com.welvalor.sdk.feedback.FeedbackApi;
import com.welvalor.sdk.feedback.FeedbackResultCallback;
import com.welvalor.sdk.model.ImageItem;
import com.welvalor.sdk.widget.EditFeedbackView;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The feedback form: text, contact and up to four pictures, sent through FeedbackApi.
 */
public class FeedbackMainActivity extends BaseFeedbackActivity
        implements EditFeedbackView.EditFeedbackCallback {

    private static final int REQUEST_PICK_IMAGE = 4609;
    protected EditFeedbackView editFeedbackView;
    private String from;
    private String memo;

    protected boolean isProblemMode() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            from = intent.getStringExtra("extra_from");
            memo = intent.getStringExtra("extra_memo");
        }
        editFeedbackView = new EditFeedbackView(this);
        editFeedbackView.setActivity(this);
        editFeedbackView.setFromProblemsAction(isProblemMode());
        editFeedbackView.setEditFeedbackCallback(this);
        setContentView(editFeedbackView);
    }

    /**
     * The add-picture slot: lets the user pick images from the gallery.
     */
    @Override
    public void onSubmit(FeedbackSubmission fbs) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        try {
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<ImageItem> items = new ArrayList<>(FeedbackSubmission.getInstance().getImageItems());
        for (Uri uri : uris) {
            if (items.size() >= FeedbackSubmission.MAX_IMAGES) {
                break;
            }
            String path = copyToCache(uri);
            if (path != null) {
                ImageItem item = new ImageItem(System.nanoTime(), path);
                if (!items.contains(item)) {
                    items.add(item);
                }
            }
        }
        editFeedbackView.setImageList(items);
    }

    private String copyToCache(Uri uri) {
        try {
            File dir = new File(getCacheDir(), "feedback");
            dir.mkdirs();
            File out = new File(dir, "pick_" + System.nanoTime());
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            OutputStream os = new FileOutputStream(out);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
            os.close();
            in.close();
            return out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The validated form: sent with the screen's from and memo.
     */
    @Override
    public void onSubmit(Bundle param) {
        if (!TextUtils.isEmpty(from)) {
            param.putString("feedback_from", from);
        }
        if (!TextUtils.isEmpty(memo)) {
            param.putString("feedback_memo", memo);
        }
        editFeedbackView.setCommitEnabled(false);
        FeedbackApi.submitFeedback(this, System.currentTimeMillis(), param, new FeedbackResultCallback() {
            @Override
            public void onSuccess(long requestId, String result) {
                onSubmitResult(isSuccess(result));
            }

            @Override
            public void onError(long requestId, Throwable t) {
                onSubmitResult(false);
            }
        });
    }

    private static boolean isSuccess(String result) {
        try {
            return new JSONObject(result).optInt("code", -1) == 200;
        } catch (Exception e) {
            return false;
        }
    }

    private void onSubmitResult(boolean success) {
        if (isFinishing()) {
            return;
        }
        editFeedbackView.setCommitEnabled(true);
        if (FeedbackManager.callback != null) {
            FeedbackManager.callback.onFeedbackSubmitted(success);
        }
        if (success) {
            showToast(getString(R.string.feedback_commit_success_text));
            editFeedbackView.clearAll();
            finish();
        } else {
            showToast(getString(R.string.feedback_commit_failed_text));
        }
    }
}
