/*
 * Stand-in for the unserved library StickyHeaders (org.zakariya.stickyheaders): the app only
 * names the nested LoadCompleteNotifier type (a field that is never assigned), so nothing else
 * is provided.
 */
package org.zakariya.stickyheaders;

/**
 * Not a scroll listener here, unlike the StickyHeaders class.
 */
public class PagedLoadScrollListener {

    public interface LoadCompleteNotifier {
    }
}
