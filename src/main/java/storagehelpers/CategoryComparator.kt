package storagehelpers

import app.category.ItemCategoryOnline

/** Orders the store's tabs by category id, so "All" (id -1) stays first. */
class CategoryComparator : Comparator<ItemCategoryOnline> {
    override fun compare(a: ItemCategoryOnline, b: ItemCategoryOnline) = a.id.compareTo(b.id)
}
