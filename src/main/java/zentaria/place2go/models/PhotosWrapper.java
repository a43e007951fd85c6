package zentaria.place2go.models;

import br.com.condesales.models.PhotoItem;

import java.io.Serializable;
import java.util.List;

/**
 * Carries a venue's photos to PhotoActivity as one Serializable extra.
 */
public class PhotosWrapper implements Serializable {
    private final List<PhotoItem> list;

    public PhotosWrapper(List<PhotoItem> list) {
        this.list = list;
    }

    public List<PhotoItem> getList() {
        return list;
    }
}
