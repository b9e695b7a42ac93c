/*
 * Holds the text and colors of one card: a title plus up to six rows, each with a label, a value
 * and a row color. The constructor reads all of these once from a nested list, and the getters
 * only read them afterwards. The checkbox flag and the card color are also fixed at construction.
 * Only the checked state can change later, through setChecked.
 */
package br.com.ixrodor.coletor.adapters;

import java.util.List;

public class ItemListViewCard {

    /**
     * Set once by the constructor; getExibeCheckBox is its only reader here.
     */
    private boolean exibeCheckBox = false;
    /**
     * The only state that can change after construction; it starts false for every card.
     */
    private boolean checked       = false;
    private String  colorCardView = "";
    /**
     * Every text and color field starts as an empty string, so rows the input list does not reach
     * read back as empty rather than null.
     */
    private String  lblTitulo     = "";
    private String  lblConteudo1  = "";
    private String  txtConteudo1  = "";
    private String  lblConteudo2  = "";
    private String  txtConteudo2  = "";
    private String  lblConteudo3  = "";
    private String  txtConteudo3  = "";
    private String  lblConteudo4  = "";
    private String  txtConteudo4  = "";
    private String  lblConteudo5  = "";
    private String  txtConteudo5  = "";
    private String  lblConteudo6  = "";
    private String  txtConteudo6  = "";
    private String  corLinha1      = "";
    private String  corLinha2      = "";
    private String  corLinha3      = "";
    private String  corLinha4      = "";
    private String  corLinha5      = "";
    private String  corLinha6      = "";

    /**
     * Entry 0 of the list supplies only the title, from its element 0. Entries 1 to 6 each supply
     * the label, text and color for rows 1 to 6, from their elements 0, 1 and 2. Each entry must
     * be a List, entries 1 to 6 need at least three elements, and a null element throws on
     * toString. Example: a list of three entries fills the title and rows 1 and 2, leaves rows 3
     * to 6 empty, and any entry past index 6 is ignored.
     */
    public ItemListViewCard(List ListLabelConteudo, boolean exibirCheckBox, String colorCardView) {
        this.exibeCheckBox = exibirCheckBox;
        this.colorCardView = colorCardView;

        // Each block tests the size on its own, so a short list stops filling at its last entry
        // without an index error.
        if (ListLabelConteudo.size()>=1) {
            List item = (List) ListLabelConteudo.get(0);
            this.lblTitulo = item.get(0).toString();
        }
        if (ListLabelConteudo.size()>=2) {
            List item = (List) ListLabelConteudo.get(1);
            this.lblConteudo1  = item.get(0).toString();
            this.txtConteudo1  = item.get(1).toString();
            this.corLinha1     = item.get(2).toString();
        }
        if (ListLabelConteudo.size()>=3) {
        List item = (List) ListLabelConteudo.get(2);
            this.lblConteudo2  = item.get(0).toString();
            this.txtConteudo2  = item.get(1).toString();
            this.corLinha2     = item.get(2).toString();
        }
        if (ListLabelConteudo.size()>=4) {
        List item = (List) ListLabelConteudo.get(3);
            this.lblConteudo3  = item.get(0).toString();
            this.txtConteudo3  = item.get(1).toString();
            this.corLinha3     = item.get(2).toString();
        }
        if (ListLabelConteudo.size()>=5) {
        List item = (List) ListLabelConteudo.get(4);
            this.lblConteudo4  = item.get(0).toString();
            this.txtConteudo4  = item.get(1).toString();
            this.corLinha4     = item.get(2).toString();
        }
        if (ListLabelConteudo.size()>=6) {
        List item = (List) ListLabelConteudo.get(5);
            this.lblConteudo5  = item.get(0).toString();
            this.txtConteudo5  = item.get(1).toString();
            this.corLinha5     = item.get(2).toString();
        }
        if (ListLabelConteudo.size()>=7) {
        List item = (List) ListLabelConteudo.get(6);
            this.lblConteudo6  = item.get(0).toString();
            this.txtConteudo6  = item.get(1).toString();
            this.corLinha6     = item.get(2).toString();
        }
    }

    public boolean getExibeCheckBox() {
        return exibeCheckBox;
    }

    public String getColorCardView() {
        return colorCardView;
    }

    public boolean isChecked() { return checked; }

    /**
     * Lets the adapter or caller flip the checkbox state after the card is built; no other field
     * has a setter.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getLblTitulo() {
        return lblTitulo;
    }

    public String getLblConteudo1() {
        return lblConteudo1;
    }

    public String getTxtConteudo1() {
        return txtConteudo1;
    }

    public String getLblConteudo2() {
        return lblConteudo2;
    }

    public String getTxtConteudo2() {
        return txtConteudo2;
    }

    public String getLblConteudo3() {
        return lblConteudo3;
    }

    public String getTxtConteudo3() {
        return txtConteudo3;
    }

    public String getLblConteudo4() {
        return lblConteudo4;
    }

    public String getTxtConteudo4() {
        return txtConteudo4;
    }

    public String getLblConteudo5() {
        return lblConteudo5;
    }

    public String getTxtConteudo5() {
        return txtConteudo5;
    }

    public String getLblConteudo6() {
        return lblConteudo6;
    }

    public String getTxtConteudo6() {
        return txtConteudo6;
    }

    public String getCorLinha1() {
        return corLinha1;
    }

    public String getCorLinha2() {
        return corLinha2;
    }

    public String getCorLinha3() {
        return corLinha3;
    }

    public String getCorLinha4() {
        return corLinha4;
    }

    public String getCorLinha5() {
        return corLinha5;
    }

    public String getCorLinha6() {
        return corLinha6;
    }

}
