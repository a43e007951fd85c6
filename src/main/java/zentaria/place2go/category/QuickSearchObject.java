package zentaria.place2go.category;

import br.com.condesales.models.Category;

import java.util.List;

/**
 * The quick-search list as QuickSearchCategories stores it in preferences with Gson.
 */
public class QuickSearchObject {
    private List<Category> list;

    public QuickSearchObject(List<Category> list) {
        this.list = list;
    }

    public List<Category> getList() {
        return list;
    }
}
