/*
 * Builds a JavaScript-enabled web view from XML layout data. It wraps the given view element's
 * text between the texts of sibling "html_header" and "html_footer" view elements, then loads the
 * page against a shared base URL with a custom client.
 */
package com.ralnodor.engine.views;

import android.content.Context;
import android.webkit.WebView;

import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.XMLUtils;

import org.w3c.dom.Element;

public class JWebView extends WebView {
    public JWebView(Context context, Element view) {
        super(context);
        this.getSettings().setJavaScriptEnabled(true);

        // The layout node is the view's grandparent, and header and footer are looked up among its
        // "view" children; if several share a name, the last one wins.
        final Element layoutNode = (Element) view.getParentNode().getParentNode();
        final Element[] viewNodes = XMLUtils.getChildren(layoutNode,"view");
        Element header = null;
        Element footer = null;
        for (Element viewNode: viewNodes){
            String name = viewNode.getAttribute("name");
            if (name.equals ("html_header")) {
                header = viewNode;
            } else if (name.equals ("html_footer")) {
                footer = viewNode;
            }
        }
        String headerText = XMLUtils.getNodeText(header);
        String footerText = XMLUtils.getNodeText(footer);
        String bodyText = XMLUtils.getNodeText(view);
        // The parts are joined in order, header then body then footer, inside a single html
        // element.
        String htmlPage = "<html>" + headerText + bodyText + footerText + "</html>";

        this.setWebViewClient(new JWebViewClient());
        loadDataWithBaseURL(Constants.baseUrl, htmlPage, "text/html", "utf-8", null);
    }

}
