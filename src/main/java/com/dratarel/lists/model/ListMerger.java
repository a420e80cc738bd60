/*
 * Collects shopping-list lines with their enabled flags and merges lines that name the same thing
 * into one line per thing and unit family, returning them as new ListItem objects. addItem only
 * queues raw lines. mergeItems parses every queued line with parseItem into ListSummary entries
 * held in parsedItems, then walks them in order. For each entry it uses findItems to gather all
 * matching entries and marks every gathered entry completed, so later passes skip it. Amounts are
 * summed, with weights and volumes converted to g or ml first, and each merged line is rendered
 * back to text with a decimal comma.
 */
package com.dratarel.lists.model;

import com.dratarel.common.VPApp;
import com.dratarel.vpmpreis.R;

import java.util.Enumeration;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public final class ListMerger {

	private static final String LOG_TAG = "MergeList";

    /**
     * Raw lines in insertion order, filled by addItem and read only by mergeItems.
     */
    private Vector inputItems = new Vector();
    /**
     * ListSummary entries built from inputItems. findItems searches this list and mergeItems marks
     * entries completed in place, so it is the state the two methods share.
     */
    private Vector parsedItems = new Vector();

    /**
     * The enabled flag travels with the line and is later combined with the flags of every line
     * merged with it.
     */
    public final void addItem(String item, boolean enabled) {
        inputItems.add(new ListItem(item, enabled));
    }

    /**
     * Splits one line into amount, unit and name using three alternatives: amount plus known unit
     * plus name, amount plus name, or just a name. "2,5 kg Zucker" gives total 2.5, language "kg"
     * and name "Zucker". "3 Eier" gives total 3 and no unit. "Brot" gives only a name. Fields for
     * parts that did not match are never set here.
     */
    private static ListSummary parseItem(ListItem item) {

		ListSummary result = new ListSummary();
        String input = item.getName();
        result.setEnabled(item.isChecked());

        try {

            // groups: 1 amount, 4 unit, 5 name after unit, 6 amount without unit, 8 name after amount, 9 plain name
            String regex = "(\\d+(,\\d+)?)( )?(g|kg|ml|l|Becher|Dose|Dosen|Flasche|Flaschen|" +
                    "Glas|"+VPApp.getAppContext().getString(R.string.glasses)+"|"+VPApp.getAppContext().getString(R.string.packages)+"|Scheibe|Scheiben) (.*)|(\\d+(,\\d+)?) (.*)|(.*)";
			// The two resource strings are spliced into the pattern unquoted, so their text counts
			// as regex syntax. If the pattern fails to compile, the exception is swallowed below
			// and the summary keeps only its enabled flag.
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(input);
			// After the real match, find also yields an empty match at the end of the input
			// through the last alternative.
			while (m.find()) {
		        for (int groups = 1; groups <= m.groupCount(); groups++) {
					String value = m.group(groups);
					// A null group belongs to an alternative that did not take part. The empty
					// check also keeps the trailing empty match from overwriting the name.
					if (value == null || value.equals("")) continue;
					if (groups == 5 || groups == 8 || groups == 9) result.setName(value);
					if (groups == 6 || groups == 1) {
					    // Float.parseFloat needs a point, so "1,5" becomes "1.5". The pattern
					    // allows at most one comma, and only between digits, so this string always
					    // parses.
					    value = value.replace(",", ".");
						result.setTotal(new Float(Float.parseFloat(value)));
					}
					// A unit is recorded only in the first alternative, which needs a space and a
					// name after it. "500g Mehl" works because the space before the unit is
					// optional. "500 g" on its own falls to the second alternative and gets the
					// name "g".
					if (groups == 4) result.setLanguage(value);
				}
			}

        } catch (PatternSyntaxException ex) {}

		return result;
	}

    /**
     * Returns every parsed entry with the same name whose unit matches. With lang1 null, only
     * unit-less entries qualify and names are compared null-safely. With lang2 null, the unit must
     * equal lang1; otherwise it may equal either value. Completed entries are not filtered out,
     * and the entry being merged is among the results itself.
     */
    private Vector findItems(String name, String lang1, String lang2) {
        Vector result = new Vector();
        Enumeration items = parsedItems.elements();
        while (items.hasMoreElements()) {
            ListSummary item = (ListSummary)items.nextElement();
            if (item.getLanguage() == null && lang1 == null) {
                if (name == null ? item.getName() == null : name.equals(item.getName())) result.add(item);
                continue;
            }
            // Unit-less entries never join a unit search, and entries with a unit never join a
            // unit-less search, so "3 Eier" and "3 Becher Eier" stay separate lines.
            if (item.getLanguage() != null && lang1 == null) continue;
            if (item.getLanguage() == null && lang1 != null) continue;
            if (item.getLanguage() != null && lang1 != null) {
                if (lang2 == null) {
                    if (item.getName().equals(name) && item.getLanguage().equals(lang1)) result
                            .add(item);
                    continue;
                }
                if (item.getName().equals(name) && (item.getLanguage().equals(lang1) || item.getLanguage().equals(lang2))) result.add(item);
                continue;
            }
        }
        return result;
    }

    /**
     * Parses all queued lines, then merges them. Output lines keep the order of the first line of
     * each group. Each output ListItem carries the combined enabled flag of its group.
     */
    public final Vector mergeItems() {

        {
            Enumeration items = inputItems.elements();
            while (items.hasMoreElements()) {
                ListItem item = (ListItem)items.nextElement();
                parsedItems.add(parseItem(item));
            }
        }

    		Vector publicList = new Vector();

    		Enumeration p = parsedItems.elements();
    		while (p.hasMoreElements()) {
    			ListSummary psum = (ListSummary)p.nextElement();
    			// An entry already absorbed into an earlier group is skipped, which keeps each
    			// group to a single output line.
    			if (psum.isCompleted() == true) continue;
                ListSummary item = new ListSummary();
    			// A line without an amount is emitted as parsed. The unit-less entries with its
    			// name and no amount are marked completed, so a repeated plain name collapses into
    			// one line.
    			if (psum.getTotal() == null) {
                    {
                        Enumeration items = findItems(psum.getName(), null, null).elements();
                        while (items.hasMoreElements()) {
                            ListSummary elem = (ListSummary)items.nextElement();
                            // Unit-less entries with an amount are left for their own pass, so
                            // "Brot" and "2 Brot" give two lines.
                            if (elem.getTotal() != null) continue;
                            elem.markCompleted();
                            psum.setEnabled(psum.isEnabled() && elem.isEnabled());
                        }
                    }
    				// The parsed entry itself is emitted rather than a new summary, and its
    				// enabled flag now includes those of its duplicates.
    				publicList.add(psum);
	    			continue;
	    		}
	    		// Same name, no unit, with an amount: the amounts are summed, so "3 Eier" and "2
	    		// Eier" give 5 and render as "5 Eier".
	    		if (psum.getLanguage() == null && psum.getTotal() != null) {
                    Vector items = findItems(psum.getName(), null, null);
                    item.setName(psum.getName());
                    item.setTotal(new Float(0));
	                {
	        			Enumeration elems = items.elements();
                        while (elems.hasMoreElements()) {
	        				ListSummary elem = (ListSummary)elems.nextElement();
                            if (elem.getTotal() == null) continue;
                            item.addTotal(elem.getTotal());
                            item.setEnabled(item.isEnabled() && elem.isEnabled());
                            elem.markCompleted();
                        }
                    }
    			publicList.add(item);
	    			continue;
	    		}
                // From here on the entry has both an amount and a unit, since a unit is only ever
                // parsed together with an amount.
                item.setName(psum.getName());
                item.setTotal(new Float(0));
    		// Each paired family below gathers both forms under the same name and adds their
    		// totals through addTotal. It then picks the second form when the total is above 1 and
    		// the first form otherwise, so totals of 1 or 0.5 keep the first form.
    		if (
    			psum.getLanguage().equals("Scheibe")
    			||
    			psum.getLanguage().equals("Scheiben")
    		) {
	            {
                    Enumeration items = findItems(psum.getName(), "Scheibe", "Scheiben").elements();
                    while (items.hasMoreElements()) {
                        ListSummary elem = (ListSummary)items.nextElement();
                        elem.markCompleted();
                        item.addTotal(elem.getTotal());
                        item.setEnabled(item.isEnabled() && elem.isEnabled());
                    }
                }
                if (item.getTotal() > 1) {
                    item.setLanguage("Scheiben");
                } else {
                    item.setLanguage("Scheibe");
                }
            } else {
	    		if (
                    psum.getLanguage().equals("Glas")
                    ||
                    psum.getLanguage().equals(VPApp.getAppContext().getString(R.string.glasses))
                ) {
		            {
                        // The second glass form is read from a string resource, so it has to match
                        // the text the parse pattern accepted for the same resource.
                        Enumeration items = findItems(psum.getName(), "Glas", VPApp.getAppContext().getString(R.string.glasses)).elements();
                        while (items.hasMoreElements()) {
                            ListSummary elem = (ListSummary)items.nextElement();
                            elem.markCompleted();
                            item.addTotal(elem.getTotal());
                            item.setEnabled(item.isEnabled() && elem.isEnabled());
    		            }
		            }
                    if (item.getTotal() > 1) {
                        item.setLanguage(VPApp.getAppContext().getString(R.string.glasses));
                    } else {
                    item.setLanguage("Glas");
                    }
    			} else {
                    if (
                        psum.getLanguage().equals("Flasche")
                        ||
                        psum.getLanguage().equals("Flaschen")
                    ) {
                        {
                            Enumeration items = findItems(psum.getName(), "Flasche", "Flaschen").elements();
                            while (items.hasMoreElements()) {
                                ListSummary elem = (ListSummary)items.nextElement();
                                elem.markCompleted();
                                item.addTotal(elem.getTotal());
                                item.setEnabled(item.isEnabled() && elem.isEnabled());
                    }
                        }
                        if (item.getTotal() > 1) {
                            item.setLanguage("Flaschen");
                        } else {
                            item.setLanguage("Flasche");
                        }
                    } else {
                        if (
                            psum.getLanguage().equals("Dose")
                            ||
                            psum.getLanguage().equals("Dosen")
                        ) {
                            {
                                Enumeration items = findItems(psum.getName(), "Dose", "Dosen").elements();
                                while (items.hasMoreElements()) {
                                    ListSummary elem = (ListSummary)items.nextElement();
                                    elem.markCompleted();
                                    item.addTotal(elem.getTotal());
                                    item.setEnabled(item.isEnabled() && elem.isEnabled());
                        }
                            }
                            if (item.getTotal() > 1) {
                                item.setLanguage("Dosen");
                            } else {
                                item.setLanguage("Dose");
                            }
                        } else {
                            // Weights are summed in grams. A sum of 1000 or more is shown in kg,
                            // so "1,5 kg Mehl" plus "500 g Mehl" gives 2000 g, then 2.0 kg,
                            // rendered "2 kg Mehl". 250 g plus 250 g stays "500 g".
                            if (
                                psum.getLanguage().equals("kg")
                                ||
                                psum.getLanguage().equals("g")
                            ) {
                                {
                                    Enumeration items = findItems(psum.getName(), "kg", "g").elements();
                                    while (items.hasMoreElements()) {
                                        ListSummary elem = (ListSummary)items.nextElement();
                                        if (elem.getLanguage().equals("kg")) {
                                            // This rewrites the parsed entry's own total, which is
                                            // not read again once the entry is marked completed.
                                            elem.setTotal(new Float(elem.getTotal().floatValue() * 1000));
                                        }
                                        elem.markCompleted();
                                        item.setEnabled(item.isEnabled() && elem.isEnabled());
                                        item.addTotal(elem.getTotal());
                        }
                                }
                                if (item.getTotal() >= 1000) {
                                    item.setTotal(new Float(item.getTotal().floatValue() / 1000));
                                    item.setLanguage("kg");
                                } else {
                                    item.setLanguage("g");
                                }
                            } else {
                                if (
                                    psum.getLanguage().equals("l")
                                    ||
                                    psum.getLanguage().equals("ml")
                                ) {
                                    {
                                        // Volumes follow the same rule in millilitres: 0,5 l plus
                                        // 750 ml is 1250 ml, shown as "1,25 l".
                                        Enumeration items = findItems(psum.getName(), "l", "ml").elements();
                                        while (items.hasMoreElements()) {
                                            ListSummary elem = (ListSummary)items.nextElement();
                                            if (elem.getLanguage().equals("l")) {
                                                elem.setTotal(new Float(elem.getTotal().floatValue() * 1000));
                                            }
                                            item.setEnabled(item.isEnabled() && elem.isEnabled());
                                            elem.markCompleted();
                                            item.addTotal(elem.getTotal());
                        }
                                    }
                                    if (item.getTotal() >= 1000) {
                                        item.setTotal(new Float(item.getTotal().floatValue() / 1000));
                                        item.setLanguage("l");
                                    } else {
                                        item.setLanguage("ml");
                                    }
                                } else {
		                            {
                                        // Any other unit, such as Becher or the packages resource,
                                        // merges only with entries of exactly the same unit text
                                        // and keeps that text whatever the total.
                                        Enumeration items = findItems(psum.getName(), psum.getLanguage(), null).elements();
                                        while (items.hasMoreElements()) {
                                            ListSummary elem = (ListSummary)items.nextElement();
                                            item.addTotal(elem.getTotal());
                                            item.setEnabled(item.isEnabled() && elem.isEnabled());
                                            elem.markCompleted();
            		            }
		            }
		            item.setLanguage(psum.getLanguage());
		    	}
		    }
		    }
		    }
		    }
		    }
		    // Every entry with a unit that reaches this point adds one new merged summary.
		    publicList.add(item);
	    	}

		Vector result = new Vector();

		{
			Enumeration ps = publicList.elements();
			while (ps.hasMoreElements()) {
				ListSummary summary = (ListSummary)ps.nextElement();
				StringBuilder b = new StringBuilder();
				// Amount, unit and name are written in that order, separated by single spaces, and
				// absent parts are left out.
				if (summary.getTotal() != null) {
                    // For ordinary values Float's text has a point, e.g. "2.0" or "1.25". Turning
                    // the point into a comma and stripping trailing zeros and a bare trailing
                    // comma yields "2" and "1,25".
                    String s = "" +summary.getTotal();
                    s = s.replace(".", ",");
                    if (s.contains(",")) {
                        // Stripping runs only when there is a comma, so zeros of an integer part
                        // such as 100 are never removed.
                        s = s.replaceAll("0*$", "");
                        if (s.charAt(s.length() - 1) == ',') s = s.substring(0, s.length() - 1);
                    }
                    b.append(s);
                    b.append(" ");
                }
				if (summary.getLanguage() != null) {
					b.append(summary.getLanguage());
					b.append(" ");
				}
				if (summary.getName() != null) {
					b.append(summary.getName());
				}
                // The output line's enabled flag is the combined flag of its group.
                result.add(new ListItem(b.toString(), summary.isEnabled()));
			}
		}

		return result;
	}

}
