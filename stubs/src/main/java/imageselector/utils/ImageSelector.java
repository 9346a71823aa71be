// Stand-in for the in-house image selector (imageselector, not published): the builder keeps its
// options; start() asks the system picker for images and hands the chosen files' paths (content is
// copied into the cache dir) to the listener.
package imageselector.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import imageselector.impl.ImagesSelectResultListener;

public class ImageSelector {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private boolean single;
        private int maxSelectCount;
        private ArrayList<String> selected;
        private boolean canPreview;
        private boolean isCross;
        private String orderNum;
        private ImagesSelectResultListener listener;

        public Builder setSingle(boolean single) {
            this.single = single;
            return this;
        }

        public Builder setMaxSelectCount(int maxSelectCount) {
            this.maxSelectCount = maxSelectCount;
            return this;
        }

        public Builder setSelected(ArrayList<String> selected) {
            this.selected = selected;
            return this;
        }

        public Builder canPreview(boolean canPreview) {
            this.canPreview = canPreview;
            return this;
        }

        public Builder setIsCross(boolean isCross) {
            this.isCross = isCross;
            return this;
        }

        public Builder setOrderNum(String orderNum) {
            this.orderNum = orderNum;
            return this;
        }

        public Builder setImagesSelectResultListener(ImagesSelectResultListener listener) {
            this.listener = listener;
            return this;
        }

        public void start(Fragment fragment, int requestCode) {
            PickFragment pick = new PickFragment();
            pick.builder = this;
            pick.requestCode = requestCode;
            fragment.getChildFragmentManager().beginTransaction().add(pick, "imageselector").commit();
        }
    }

    public static class PickFragment extends Fragment {
        Builder builder;
        int requestCode;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (builder == null) {
                getParentFragmentManager().beginTransaction().remove(this).commit();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !builder.single && builder.maxSelectCount > 1);
            startActivityForResult(intent, requestCode);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != this.requestCode) {
                return;
            }
            getParentFragmentManager().beginTransaction().remove(this).commit();
            if (resultCode != Activity.RESULT_OK || data == null || builder.listener == null) {
                return;
            }
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            int max = builder.maxSelectCount > 0 ? builder.maxSelectCount : uris.size();
            List<String> paths = new ArrayList<>();
            for (Uri uri : uris.subList(0, Math.min(max, uris.size()))) {
                String path = toPath(requireContext(), uri);
                if (path != null) {
                    paths.add(path);
                }
            }
            if (!paths.isEmpty()) {
                builder.listener.imageSelect(paths);
            }
        }

        private static String toPath(Context context, Uri uri) {
            if ("file".equals(uri.getScheme())) {
                return uri.getPath();
            }
            File dir = new File(context.getCacheDir(), "imageselector");
            File file = new File(dir, System.nanoTime() + "-" + uri.getLastPathSegment());
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                if (in == null || (!dir.isDirectory() && !dir.mkdirs())) {
                    return null;
                }
                try (OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                }
                return file.getAbsolutePath();
            } catch (IOException e) {
                return null;
            }
        }
    }
}
