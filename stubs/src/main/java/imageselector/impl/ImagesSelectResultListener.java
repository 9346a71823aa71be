// Stand-in for the in-house image selector's result listener (imageselector, not published).
package imageselector.impl;

import java.util.List;

public interface ImagesSelectResultListener {
    void imageSelect(List<String> photoList);
}
