package com.sybevel.postemobilestore.core.links;

import java.io.Serializable;

import org.w3c.dom.Node;

/**
 * Singolo link contenuto nel menu.
 */
public class MenuLink implements Serializable {

    /** Indica il tipo di link (attributo "pmlink"). */
    private String pmLink;
    private String title;
    private String link;

    /** Indica se il link necessita di autenticazione tramite SSO. */
    private boolean sso;

    /** Indica se il link si trova all'interno del menu header. */
    private boolean header;

    /** Indica se il link si trova all'interno del menu footer. */
    private boolean footer;

    public MenuLink(String pmLink, String title, String link, boolean sso, boolean header, boolean footer) {
        this.pmLink = pmLink;
        this.title = title;
        this.link = link;
        this.sso = sso;
        this.header = header;
        this.footer = footer;
    }

    /**
     * Costruisce un {@link MenuLink} secondo il singolo "link" di una voce di menù XML.
     * @param link Nodo "link".
     */
    public MenuLink(Node link) {
        // Only the pmlink attribute is read; other attributes are ignored.
        for (int index=0; index<link.getAttributes().getLength(); index++) {
            if (link.getAttributes().item(index).getNodeName().equals("pmlink")) {
                this.pmLink = link.getAttributes().item(index).getNodeValue();
            }
        }
        // Child elements are matched by node name, so text nodes and unknown names fall through
        // the switch. A missing element leaves its field null or false, and a repeated one keeps
        // the last value.
        for (int index=0; index<link.getChildNodes().getLength(); index++) {
            Node node = link.getChildNodes().item(index);
            String name = node.getNodeName();
            switch (name) {
                case "title":
                    this.title = node.getTextContent();
                    break;
                case "link":
                    this.link = node.getTextContent();
                    break;
                case "sso":
                    // True only for the exact text "1"; values such as "true" or " 1" give false.
                    this.sso = node.getTextContent().equals("1");
                    break;
                case "header":
                    this.header = node.getTextContent().equals("1");
                    break;
                case "footer":
                    this.footer = node.getTextContent().equals("1");
                    break;
            }
        }
    }

    /**
     * Recuperare il titolo del link.
     * @return Titolo del link.
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * Recuperare l'URL a cui il link porta.
     * @return URL del link.
     */
    public String getLink() {
        return this.link;
    }

    /** Indica se il link si trova nella barra menu header. */
    public boolean isHeader() {
        return header;
    }
}
