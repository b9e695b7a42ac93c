/*
 * Holds up to four label/value pairs and one color string for a list row, built from a list of
 * lists with one inner list per line. The constructor reads each inner list by position and
 * converts its elements with toString. Getters and setters expose the fields unchanged.
 */
package br.com.ixrodor.coletor.adapters;

import java.util.List;

//Classe Entidade padrão para preenchimento do objeto nas Lists de algumas Views
public class ItemListView {

    private String lblConteudo1;
    private String txtConteudo1;
    private String lblConteudo2;
    private String txtConteudo2;
    private String lblConteudo3;
    private String txtConteudo3;
    private String lblConteudo4;
    private String txtConteudo4;
    /**
     * Stored and returned by its accessors only; the constructor does not use it to limit how many
     * lines are read.
     */
    private int linhasAtivas;
    /**
     * Taken from the first inner list; "0" makes AdapterListView keep the default text colors, and
     * any other value must be parseable by Color.parseColor.
     */
    private String corLinha;

    /**
     * Each element of lstConteudo must be a List. The first needs at least three entries (label,
     * value, color) and each of the others at least two. Lists beyond the fourth are ignored, and
     * fields for missing lists stay null. For example [["Item","A1","0"],["Qtd","5"]] fills the
     * first two pairs with color "0" and leaves pairs 3 and 4 null.
     */
    public ItemListView(List lstConteudo, int linhasAtivas) {

        this.linhasAtivas = linhasAtivas;

        if (lstConteudo.size() >= 1) {
            // Unchecked cast: an element that is not a List throws ClassCastException here, and a
            // null entry inside it throws NullPointerException on toString.
            List<Object> list1 = (List<Object>) lstConteudo.get(0);
            lblConteudo1 = list1.get(0).toString();
            txtConteudo1 = list1.get(1).toString();
            corLinha = list1.get(2).toString();
        }

        if (lstConteudo.size() >= 2) {
            List<Object> list2 = (List<Object>) lstConteudo.get(1);
            lblConteudo2 = list2.get(0).toString();
            txtConteudo2 = list2.get(1).toString();
        }

        if (lstConteudo.size() >= 3) {
            List<Object> list3 = (List<Object>) lstConteudo.get(2);
            lblConteudo3 = list3.get(0).toString();
            txtConteudo3 = list3.get(1).toString();
        }

        if (lstConteudo.size() >= 4) {
            List<Object> list4 = (List<Object>) lstConteudo.get(3);
            lblConteudo4 = list4.get(0).toString();
            txtConteudo4 = list4.get(1).toString();
        }
    }

    public String getLblConteudo1() {
        return lblConteudo1;
    }

    public void setLblConteudo1(String lblConteudo1) {
        this.lblConteudo1 = lblConteudo1;
    }

    public String getTxtConteudo1() {
        return txtConteudo1;
    }

    public void setTxtConteudo1(String txtConteudo1) {
        this.txtConteudo1 = txtConteudo1;
    }

    public String getLblConteudo2() {
        return lblConteudo2;
    }

    public void setLblConteudo2(String lblConteudo2) {
        this.lblConteudo2 = lblConteudo2;
    }

    public String getTxtConteudo2() {
        return txtConteudo2;
    }

    public void setTxtConteudo2(String txtConteudo2) {
        this.txtConteudo2 = txtConteudo2;
    }

    public String getLblConteudo3() {
        return lblConteudo3;
    }

    public void setLblConteudo3(String lblConteudo3) {
        this.lblConteudo3 = lblConteudo3;
    }

    public String getTxtConteudo3() {
        return txtConteudo3;
    }

    public void setTxtConteudo3(String txtConteudo3) {
        this.txtConteudo3 = txtConteudo3;
    }

    public String getLblConteudo4() {
        return lblConteudo4;
    }

    public void setLblConteudo4(String lblConteudo4) {
        this.lblConteudo4 = lblConteudo4;
    }

    public String getTxtConteudo4() {
        return txtConteudo4;
    }

    public void setTxtConteudo4(String txtConteudo4) {
        this.txtConteudo4 = txtConteudo4;
    }

    public int getLinhasAtivas() {
        return linhasAtivas;
    }

    public void setLinhasAtivas(int linhasAtivas) {
        this.linhasAtivas = linhasAtivas;
    }

    public String getCorLinha() {
        return corLinha;
    }

    public void setCorLinha(String corLinha) {
        this.corLinha = corLinha;
    }
}
