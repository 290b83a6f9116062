package com.rendatra.codes.utilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Various collection operations.
 * 
 *
 */
public final class CollectionUtil
{

    /**
     * Private constructor.
     */
    private CollectionUtil()
    {
        // Don't allow instantiation.
    }

    /**
     * Take a collection and break apart into pages of a 
     * set size.

     * @param collection the collection.
     * @param size the page size.
     * @throws IllegalArgumentException if collection is null or
     * if size is zero or less.
     * @return List of pages.
     */
    public static List createSublists(Collection collection, int size)
    {
        List pages;
        int pageCount;

        if (collection == null)
        {
            throw new IllegalArgumentException("collection cannot be null.");
        }

        if (size <= 0)
        {
            throw new IllegalArgumentException("Size must be > 0.");
        }

        // Pages are subList views of this private copy, so later changes to the caller's
        // collection do not show in them.
        List list = new ArrayList(collection);

        // Empty input returns an empty list with no pages.
        if (collection.size() == 0)
        {
            return list;
        }

        // This is ceiling division. For example, 10 items with size 4 give (10 - 1) / 4 + 1 = 3
        // pages.
        pageCount = (list.size() - 1) / size + 1;
        pages = new ArrayList(pageCount);

        for (int i = 0; i < pageCount; i++)
        {
            int start, end;

            start = i * size;
            end = (i + 1) * size;

            // The last page may be shorter. In the example above, it holds items 8 to 9.
            if (end > list.size())
            {
                end = list.size();
            }

            pages.add(list.subList(start, end));
        }

        return pages;
    }

}
