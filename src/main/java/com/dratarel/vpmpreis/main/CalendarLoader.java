/*
 * Reads the raw XML resource calendar_allocations into CalendarItem objects and hangs
 * AllocationEntry records onto them. loadItems clears a shared static list and parses the whole
 * resource into a DOM. It then builds one item for each item child of every items element, and
 * afterwards walks every allocations element, attaching each allocation to the item whose id
 * matches its iid attribute. The items pass has to run first because the lookup only finds items
 * already added.
 */
package com.dratarel.vpmpreis.main;

import android.content.Context;

import com.dratarel.vpmpreis.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class CalendarLoader {

    ////////////////////
    // CONSTANTS
    ////////////////////

    // XML tags:

    private static final String TAG_ITEM = "item";
    private static final String TAG_ID = "id";

    private static final String TAG_CATEGORY = "category";

    private static final String TAG_ALLOCATION = "allocation";

    private static final String TAG_MID = "mid";
    private static final String TAG_RID = "rid";
    private static final String TAG_IID = "iid";

    ////////////////////
    // MEMBERS
    ////////////////////

    private static ArrayList items = new ArrayList();

    ////////////////////
    // PRIVATE METHODS
    ////////////////////

    private static CalendarItem findItemById(String id) {
        // Linear search that returns the first item whose id equals the argument, or null if none
        // does; a null argument throws.
        Iterator it = items.iterator();
        while (it.hasNext()) {
            CalendarItem item = (CalendarItem) it.next();
            if (id.equals(item.id)) {
                return item;
            }
        }
        return null;
    }

    ////////////////////
    // PUBLIC METHODS
    ////////////////////

    /**
     * Loads the calendar items and their allocations from the raw XML resource.
     */
    public static ArrayList loadItems(Context context) {
        try {
            // The same list instance is returned on every call, so clearing it here also empties
            // any list an earlier caller still holds.
            items.clear();

            InputStream is = context.getResources().openRawResource(R.raw.calendar_allocations);

            Document doc;
            try {
                // parse the XML resource
                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                doc = builder.parse(is);
            } finally {
                // Closed in finally so the stream is released even when parsing fails.
                is.close();
            }
            // Merges adjacent text nodes, so the label read below comes back as one piece.
            doc.getDocumentElement().normalize();

            // Get and read calendar items.
            NodeList nodeLst = doc.getElementsByTagName("items");
            for (int s = 0; s < nodeLst.getLength(); s++) {
                Node fstNode = nodeLst.item(s);

                NodeList itemLst = fstNode.getChildNodes();

                for (int i = 0; i < itemLst.getLength(); i++) {
                    Node tmpNode = itemLst.item(i);

                    if (tmpNode.getNodeName().equals("item")) {
                        CalendarItem item = new CalendarItem();
                        // The label is the value of the item's first child node, its leading text;
                        // an empty item element throws here.
                        final String sLabel = tmpNode.getFirstChild().getNodeValue();

                        final NamedNodeMap attribs = tmpNode.getAttributes();
                        final Node attrId = attribs.getNamedItem("id");
                        // The id and category attributes are required: if one is missing,
                        // getNamedItem returns null and the following getNodeValue call throws.
                        final String sId = attrId.getNodeValue();

                        final Node attrCategory = attribs.getNamedItem(TAG_CATEGORY);
                        final String sCategory = attrCategory.getNodeValue();

                        item.label = sLabel;
                        item.id = sId;
                        item.category = sCategory;

                        items.add(item);
                    }
                }
            }

            // Get and read allocations.
            NodeList nodeLst2 = doc.getElementsByTagName("allocations");
            for (int s = 0; s < nodeLst2.getLength(); s++) {

                Node fstNode = nodeLst2.item(s);

                NodeList allocLst = fstNode.getChildNodes();
                String sList = "list size=" + allocLst.getLength();

                for (int i = 0; i < allocLst.getLength(); i++) {
                    Node tmpNode = allocLst.item(i);

                    // Each allocation needs iid, mid and rid attributes; mid is the month number
                    // that CalendarItem.getAllocation compares against, and rid is the region id
                    // it parses.
                    if (tmpNode.getNodeName().equals(TAG_ALLOCATION)) {
                        final NamedNodeMap attribs = tmpNode.getAttributes();

                        final Node attrIid = attribs.getNamedItem(TAG_IID);
                        final String sIid = attrIid.getNodeValue();

                        final Node attrMid = attribs.getNamedItem(TAG_MID);
                        final String sMid = attrMid.getNodeValue();

                        final Node attrRid = attribs.getNamedItem(TAG_RID);
                        final String sRid = attrRid.getNodeValue();


                        AllocationEntry entry = new AllocationEntry();
                        entry.mediaId = sMid;
                        entry.regionId = sRid;

                        CalendarItem item = findItemById(sIid);
                        // The list is created lazily, so items without allocations keep a null
                        // list.
                        if (item.allocations == null) {
                            item.allocations = new ArrayList();
                        }
                        item.allocations.add(entry);
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return items;
    }
}
