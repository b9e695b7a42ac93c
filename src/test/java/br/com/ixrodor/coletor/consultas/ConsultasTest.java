/*
 * Runs each MenuConsultar lookup from the menu: verify a product, audit a label at a position,
 * list the labels at a position, search stock, and list a volume's products. Unknown codes and
 * permission gating are checked too. Results are read from the R.id.detalhe list through linhas,
 * which renders each row with the adapter and joins its visible texts. Assertions therefore
 * compare strings such as "Quantidade 20". ultimaChamada returns the parameters of the last call
 * to a named endpoint, and Servidor.armazem() is edited directly to change stock between queries.
 */
package br.com.ixrodor.coletor.consultas;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.TesteColetor;
import br.com.ixrodor.coletor.menus.MenuConsultar;
import servidor.Servidor;

/** The lookup jobs of MenuConsultar, from the menu against the stand-in server. */
public class ConsultasTest extends TesteColetor {

    /**
     * Opens MenuConsultar for the login and fails at once if another screen is shown.
     */
    private Activity menu(String login, String senha) {
        Activity m = abrirMenu(login, senha, R.id.imgMenuConsultar);
        assertTrue(m instanceof MenuConsultar);
        return m;
    }

    /** Each row of the list R.id.detalhe as the text of its visible views, joined by spaces. */
    private List<String> linhas() {
        ListView lista = tela().findViewById(R.id.detalhe);
        ListAdapter ad = lista.getAdapter();
        List<String> r = new ArrayList<>();
        // A list with no adapter gives an empty result instead of failing.
        for (int i = 0; ad != null && i < ad.getCount(); i++) {
            StringBuilder sb = new StringBuilder();
            // getView with a null convertView builds a fresh row each time, so rows beyond the
            // visible ones are read too.
            textos(ad.getView(i, null, lista), sb);
            r.add(sb.toString().trim());
        }
        return r;
    }

    /**
     * Walks a row's view tree depth first, skipping corLinha and any invisible view together with
     * its children. Each non-empty text is appended followed by a space. For a label "Quantidade"
     * and a value "20" this gives "Quantidade 20 ", which linhas trims.
     */
    private void textos(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE || v.getId() == R.id.corLinha) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append(' ');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) textos(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /**
     * Selects a spinner item and runs pending work, so listeners that reload dependent lists
     * finish before the next step.
     */
    private void escolher(int combo, int pos) {
        ((Spinner) tela().findViewById(combo)).setSelection(pos);
        rodar();
    }

    @Test
    public void verificarProdutoMostraODetalheDaEtiqueta() {
        menu("admin", "1234");
        assertTrue(clicar(R.id.imgVerificarProduto) instanceof ConsultaVerificarProduto);
        // The #@ ending makes the field submit as a scanner read would, which opens the detail
        // screen.
        bipar(R.id.editEtiquetaEmbalagem, "300001#@");
        assertTrue(tela() instanceof ConsultaVerificarProdutoDetalhe);
        assertEquals("300001", ultimaChamada("consulta_verificarprodutos").optString("etiqueta"));
        List<String> l = linhas();
        // Eleven visible rows show the label's fields.
        assertEquals(11, l.size());
        assertTrue(l.toString(), l.contains("Código 7896422500012") && l.contains("Quantidade 20")
                && l.contains("Série SN777") && l.contains("Marca MARCA X") && l.contains("Embalagem FRASCO"));

        assertTrue(voltar() instanceof ConsultaVerificarProduto);
        // Going back leaves the field empty for the next read.
        assertEquals("", texto(R.id.editEtiquetaEmbalagem));
    }

    @Test
    public void auditarProdutoConfereAEtiquetaNaPosicaoDoArmazem() {
        menu("admin", "1234");
        assertTrue(clicar(R.id.imgAuditarProduto) instanceof ConsultaAuditarProduto);
        Spinner armazens = tela().findViewById(R.id.comboArmazem);
        // Position 1 of the warehouse combo is warehouse 0002.
        assertEquals("0002-ARMAZEM FRACIONADO", armazens.getItemAtPosition(1));
        escolher(R.id.comboArmazem, 1);
        assertTrue(clicar(R.id.btnNextPage) instanceof ConsultaAuditarProdutoEtiqueta);
        // The package field stays hidden until a position is read.
        assertEquals(View.INVISIBLE, tela().findViewById(R.id.editEtiquetaEmbalagem).getVisibility());
        bipar(R.id.editPosicao, "07-01-01#@");
        assertEquals(View.VISIBLE, tela().findViewById(R.id.editEtiquetaEmbalagem).getVisibility());
        bipar(R.id.editEtiquetaEmbalagem, "300001#@");

        assertTrue(tela() instanceof ConsultaAuditarProdutoEmDetalhe);
        JSONObject p = ultimaChamada("consulta_auditarprodutos");
        // The audit call carries warehouse, position and label, joined with | here to compare in
        // one assertion.
        assertEquals("0002|07-01-01|300001", p.optString("cod_wms") + "|" + p.optString("sshow_wmse") + "|" + p.optString("etiqueta"));
        List<String> l = linhas();
        assertTrue(l.toString(), l.contains("Cliente: HOSPITAL SANTA CLARA") && l.contains("Quantidade: 12")
                && l.contains("Série: SN777"));

        assertTrue(voltar() instanceof ConsultaAuditarProdutoEtiqueta);
        assertEquals("", texto(R.id.editPosicao));
        assertEquals(View.INVISIBLE, tela().findViewById(R.id.editEtiquetaEmbalagem).getVisibility());
    }

    @Test
    public void auditarRecusaEtiquetaForaDaPosicaoETrocaArmazensComAUnidade() {
        menu("admin", "1234");
        clicar(R.id.imgAuditarProduto);
        // Choosing the second unit reloads the warehouse combo with that unit's single warehouse,
        // 0003, through a call made with unidade 0002.
        escolher(R.id.comboUnidade, 1);
        Spinner armazens = tela().findViewById(R.id.comboArmazem);
        assertEquals(1, armazens.getCount());
        assertEquals("0003-ARMAZEM CAMPINAS", armazens.getSelectedItem());
        assertEquals("0002", ultimaChamada("listar_armazens").optString("unidade"));

        clicar(R.id.btnNextPage);
        bipar(R.id.editPosicao, "07-01-02#@");
        // Label 200001 is not at 07-01-02, so the screen stays on the label step with a NOK and
        // the position cleared.
        bipar(R.id.editEtiquetaEmbalagem, "200001#@");
        assertTrue(tela() instanceof ConsultaAuditarProdutoEtiqueta);
        assertTrue(textoDialogo(), textoDialogo().contains("NOK - Etiqueta 200001 não está na posição 07-01-02!"));
        assertEquals("", texto(R.id.editPosicao));
    }

    @Test
    public void produtosNaPosicaoListaAsEtiquetasEDetalhaUma() {
        menu("admin", "1234");
        assertTrue(clicar(R.id.imgProdutoNaPosicao) instanceof ConsultaProdutosNaPosicao);
        escolher(R.id.comboArmazem, 1);
        assertTrue(clicar(R.id.btnNextPage) instanceof ConsultaProdutosNaPosicao01);
        bipar(R.id.editPosicao, "07-01-01#@");
        assertTrue(tela() instanceof ConsultaProdutosNaPosicao02);
        List<String> cards = linhas();
        assertEquals(1, cards.size());
        // Each card starts with the label as its title, followed by code, product, quantity and
        // wEntrada.
        assertTrue(cards.get(0), cards.get(0).startsWith("300001 Código: 7896422500012 Produto: SORO FISIOLOGICO 500ML Quant: 12 wEntrada: 5003"));

        ListView lista = tela().findViewById(R.id.detalhe);
        lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
        rodar();
        assertTrue(tela() instanceof ConsultaProdutosNaPosicao03);
        JSONObject p = ultimaChamada("consulta_verificarprodutos");
        assertEquals("300001|0002|07-01-01", p.optString("etiqueta") + "|" + p.optString("cod_wms") + "|" + p.optString("sshow_wmse"));
        List<String> l = linhas();
        assertTrue(l.toString(), l.contains("Cliente: HOSPITAL SANTA CLARA") && l.contains("Quantidade: 12")
                && l.contains("Série: SN777") && l.contains("Descrição: SORO FISIOL 0,9% 500ML"));
        // The detail reached from a position shows twelve rows.
        assertEquals(12, l.size());

        assertTrue(voltar() instanceof ConsultaProdutosNaPosicao02);
        // Two backs return to the position entry, whose field is cleared.
        assertTrue(voltar() instanceof ConsultaProdutosNaPosicao01);
        assertEquals("", texto(R.id.editPosicao));
    }

    @Test
    public void produtosNaPosicaoDesconhecidaMostraNOK() {
        menu("admin", "1234");
        clicar(R.id.imgProdutoNaPosicao);
        clicar(R.id.btnNextPage);
        // With no warehouse chosen the first, 0001, is used, and the NOK names it.
        bipar(R.id.editPosicao, "98-76-54#@");
        assertTrue(tela() instanceof ConsultaProdutosNaPosicao01);
        assertTrue(textoDialogo(), textoDialogo().contains("NOK - Posição 98-76-54 não encontrada no armazém 0001!"));
        assertEquals("", texto(R.id.editPosicao));
    }

    @Test
    public void procurarNoEstoqueMostraCadaPosicaoEOQueOEstoqueTemAgora() {
        menu("admin", "1234");
        assertTrue(clicar(R.id.imgProcurarNoEstoque) instanceof ConsultaProcurarNoEstoque);
        bipar(R.id.editEtiquetaEmbalagem, "300001#@");
        assertTrue(tela() instanceof ConsultaProcurarNoEstoque01);
        assertEquals("[07-01-01 Posição: 07-01-01 Unidade MATRIZ SAO PAULO Armazém ARMAZEM FRACIONADO Quantidade 12, "
                + "07-01-02 Posição: 07-01-02 Unidade FILIAL CAMPINAS Armazém ARMAZEM CAMPINAS Quantidade 8]", linhas().toString());
        assertTrue(voltar() instanceof ConsultaProcurarNoEstoque);
        assertEquals("", texto(R.id.editEtiquetaEmbalagem));

        // another job moves the 8 units to the first position: the next query shows it
        for (JSONObject e : Servidor.armazem().filtra("estoque", "etiqueta", "300001")) {
            if (e.optString("sshow_wmse").equals("07-01-02")) {
                servidor.Resposta.put(e, "cod_wms", "2");
                servidor.Resposta.put(e, "sshow_wmse", "07-01-01");
            }
        }
        // Reading again queries the server anew, so the moved stock shows instead of the earlier
        // list.
        bipar(R.id.editEtiquetaEmbalagem, "300001#@");
        assertEquals("[07-01-01 Posição: 07-01-01 Unidade MATRIZ SAO PAULO Armazém ARMAZEM FRACIONADO Quantidade 20]",
                linhas().toString());
    }

    @Test
    public void consultarVolumeListaOsProdutosDoVolume() {
        menu("admin", "1234");
        assertTrue(clicar(R.id.imgConsultarVolume) instanceof ConsultaConsultarVolume);
        bipar(R.id.editEtiquetaExpedicao, "800001#@");
        assertTrue(tela() instanceof ConsultaConsultarVolume01);
        assertEquals("800001", ultimaChamada("consulta_volume").optString("etiqueta"));
        // Each row is one product of the volume, with its quantity and the label it came from.
        assertEquals("[7896422500012 Código 7896422500012 Produto SORO FISIOLOGICO 500ML Quantidade 5 Etiqueta 300001, "
                + "7890000003031 Código 7890000003031 Produto LUVA PROCEDIMENTO M Quantidade 2 Etiqueta 200004]",
                linhas().toString());
        assertTrue(voltar() instanceof ConsultaConsultarVolume);
    }

    @Test
    public void codigoDesconhecidoMostraNOKEDeixaATelaProntaParaOutraLeitura() {
        menu("admin", "1234");
        clicar(R.id.imgVerificarProduto);
        bipar(R.id.editEtiquetaEmbalagem, "999999#@");
        // Each lookup stays on its entry screen for an unknown code, shows a NOK and clears the
        // field.
        assertTrue(tela() instanceof ConsultaVerificarProduto);
        assertTrue(textoDialogo(), textoDialogo().contains("NOK - Etiqueta 999999 não encontrada!"));
        assertEquals("", texto(R.id.editEtiquetaEmbalagem));
        // The dialog is closed before going back to the menu for the next lookup.
        dialogo("Ok");
        voltar();

        clicar(R.id.imgProcurarNoEstoque);
        bipar(R.id.editEtiquetaEmbalagem, "999999#@");
        assertTrue(tela() instanceof ConsultaProcurarNoEstoque);
        assertTrue(textoDialogo(), textoDialogo().contains("NOK - Etiqueta 999999 não encontrada!"));
        assertEquals("", texto(R.id.editEtiquetaEmbalagem));
        dialogo("Ok");
        voltar();

        clicar(R.id.imgConsultarVolume);
        bipar(R.id.editEtiquetaExpedicao, "999999#@");
        assertTrue(tela() instanceof ConsultaConsultarVolume);
        assertTrue(textoDialogo(), textoDialogo().contains("NOK - Volume 999999 não encontrado!"));
        assertEquals("", texto(R.id.editEtiquetaExpedicao));
    }

    @Test
    public void menuBloqueiaAsConsultasSemPermissao() {
        // operador may use the first three lookups but not the audit and volume ones.
        Activity m = menu("operador", "4321");
        assertTrue(m.findViewById(R.id.imgVerificarProduto).isEnabled());
        assertTrue(m.findViewById(R.id.imgProdutoNaPosicao).isEnabled());
        assertTrue(m.findViewById(R.id.imgProcurarNoEstoque).isEnabled());
        assertFalse(m.findViewById(R.id.imgAuditarProduto).isEnabled());
        assertFalse(m.findViewById(R.id.imgConsultarVolume).isEnabled());
    }
}
