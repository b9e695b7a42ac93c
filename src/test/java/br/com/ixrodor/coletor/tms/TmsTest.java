/*
 * Drives each MenuTMS job through the app's screens against the in-memory Servidor warehouse:
 * putting a pallet away, picking a manifest's pallets, the pre-check and loading check of volumes,
 * and unlinking a movement. Each test logs in through menu, then clicks, scans or types, answers
 * dialogs, and checks three things: the screen reached, the record changed in Servidor.armazem(),
 * and the parameters of the last call. cartoes and textos turn a ListView's rows into plain
 * strings so a whole card can be compared at once. Some tests write to the warehouse records
 * directly between steps to stand for work done on another hand-held.
 */
package br.com.ixrodor.coletor.tms;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.TesteColetor;
import br.com.ixrodor.coletor.conferir.ConferirExpedicaoItems;
import br.com.ixrodor.coletor.conferir.ConferirExpedicaoVolume02;
import br.com.ixrodor.coletor.menus.MenuTMS;
import servidor.Servidor;

/** The jobs of MenuTMS, from the menu against the stand-in server. */
public class TmsTest extends TesteColetor {

    /**
     * Logs in and opens the TMS menu, and fails at once when another screen comes up, so later
     * steps never run against the wrong activity.
     */
    private Activity menu(String login, String senha) {
        Activity m = abrirMenu(login, senha, R.id.imgMenuTMS);
        assertTrue(m instanceof MenuTMS);
        return m;
    }

    /**
     * Gives View.VISIBLE, INVISIBLE or GONE for a view of the current screen, which lets tests
     * tell hidden rows and buttons from shown ones.
     */
    private int visibilidade(int id) {
        return tela().findViewById(id).getVisibility();
    }

    /** Each card of the list as the text of its visible views, joined by spaces. */
    private List<String> cartoes(int lista) {
        ListView lv = tela().findViewById(lista);
        // The adapter is null when the list was never filled; the loop guard then returns an empty
        // list, which is what the emptied manifest list is compared with.
        ListAdapter ad = lv.getAdapter();
        List<String> r = new ArrayList<>();
        for (int i = 0; ad != null && i < ad.getCount(); i++) {
            StringBuilder sb = new StringBuilder();
            // A null convertView makes the adapter build a fresh row, so every row is rendered
            // whether or not it is on screen.
            textos(ad.getView(i, null, lv), sb);
            // The trim drops the space that textos leaves after the last text; for example, "4101
            // Manifesto: 4101 " becomes "4101 Manifesto: 4101".
            r.add(sb.toString().trim());
        }
        return r;
    }

    private void textos(View v, StringBuilder sb) {
        // A view that is not VISIBLE is skipped together with all its children, so a GONE label or
        // line never reaches the card text.
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty TextViews add nothing, so no double spaces appear; EditText and Button are
        // TextViews too, so their text counts.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append(' ');
        // Children are walked depth-first in layout order, which fixes the word order that the
        // expected card strings depend on.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) textos(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /**
     * Returns the first matching record held in the warehouse, which the endpoints change in
     * place, so the values read reflect the calls made so far; codes are matched with
     * Resposta.igual.
     */
    private JSONObject registro(String secao, String campo, String valor) {
        return Servidor.armazem().acha(secao, campo, valor);
    }

    // ---- put away a pallet -------------------------------------------------------------------

    @Test
    public void enderecaPaleteEReenderecaOJaEnderecado() {
        menu("admin", "1234");
        assertTrue(clicar(R.id.imgEnderecarPaleteTMS) instanceof EnderecarTMS);
        assertTrue(bipar(R.id.editEtiquetaEmbalagem, "470001#@") instanceof EnderecarTMS01);
        bipar(R.id.editPosicao, "01-01-02#@");
        assertTrue(textoDialogo().contains("Palete 470001 endereçado na posição 01-01-02"));
        assertTrue(dialogo("Ok") instanceof MenuTMS);
        // Checks the server record as well as the dialog, because the position must actually be
        // stored.
        assertEquals("01-01-02", registro("paletes_tms", "palete", "470001").optString("posicao"));

        // now it is put away: the warning, and Sim goes on to the position
        clicar(R.id.imgEnderecarPaleteTMS);
        // The pallet now has a position, so scanning it again brings up the warning instead of
        // going straight to the position step.
        bipar(R.id.editEtiquetaEmbalagem, "470001#@");
        assertTrue(textoDialogo().contains("Cuidado!"));
        assertTrue(textoDialogo().contains("já endereçado na posição 01-01-02"));
        assertTrue(dialogo("Sim") instanceof EnderecarTMS01);
        bipar(R.id.editPosicao, "01-02-01#@");
        assertTrue(dialogo("Ok") instanceof MenuTMS);
        assertEquals("01-02-01", registro("paletes_tms", "palete", "470001").optString("posicao"));
        // ultimaChamada gives the parameters of the last call to that endpoint, which shows that
        // the second put-away reached the server.
        assertEquals("470001", ultimaChamada("tms_enderecamento_palete").optString("palete"));
    }

    @Test
    public void enderecamentoRecusaPaleteEPosicaoDesconhecidos() {
        menu("admin", "1234");
        clicar(R.id.imgEnderecarPaleteTMS);
        bipar(R.id.editEtiquetaEmbalagem, "479999#@");
        assertTrue(textoDialogo().contains("NOK - Palete 479999 não encontrado!"));
        assertTrue(dialogo("Ok") instanceof EnderecarTMS);
        // After Ok the label field is empty, so the next scan does not join the refused one.
        assertEquals("", texto(R.id.editEtiquetaEmbalagem));

        // put-away pallet, Não: the field is cleared for another read
        bipar(R.id.editEtiquetaEmbalagem, "470002#@");
        // Pallet 470002 is already put away in the data, so the same warning comes up; Não stays
        // on EnderecarTMS and clears the field.
        assertTrue(dialogo("Não") instanceof EnderecarTMS);
        assertEquals("", texto(R.id.editEtiquetaEmbalagem));

        bipar(R.id.editEtiquetaEmbalagem, "470001#@");
        bipar(R.id.editPosicao, "99-99-99#@");
        assertTrue(textoDialogo().contains("NOK - Posição 99-99-99 não encontrada!"));
        assertTrue(dialogo("Ok") instanceof EnderecarTMS01);
        // the position is asked again: the scanner's next read is not appended to the old one
        assertEquals("", texto(R.id.editPosicao));
        ((EditText) tela().findViewById(R.id.editPosicao)).append("01-01-02#@");
        // The read is appended by hand, as the scanner types it, and rodar runs it, so the call
        // has been made before ultimaChamada is checked.
        rodar();
        assertEquals("01-01-02", ultimaChamada("tms_enderecamento_palete").optString("posicao"));
        assertTrue(dialogo("Ok") instanceof MenuTMS);
        assertEquals("01-01-02", registro("paletes_tms", "palete", "470001").optString("posicao"));
    }

    // ---- pick a manifest's pallets -----------------------------------------------------------

    @Test
    public void separaPaleteDoManifesto() {
        menu("admin", "1234");
        assertTrue(clicar(R.id.imgSepararPaleteTMS) instanceof SepararTMS);
        clicar(R.id.btValidar);
        // Each visible text appears in layout order, which is why the manifest number shows twice:
        // once as the card's head and once after "Manifesto:".
        assertEquals(List.of("4101 Manifesto: 4101 Origem: MATRIZ SAO PAULO Destino: FILIAL CAMPINAS Paletes: 2"),
                cartoes(R.id.listaDocumentos));

        assertTrue(tocar(R.id.listaDocumentos, 0) instanceof SepararTMS01);
        assertEquals("01-01-01", texto(R.id.txtPosicao));
        assertEquals("470003", texto(R.id.txtPalete));
        // The pallet row stays hidden until the expected position is scanned, so a pallet cannot
        // be read first.
        assertEquals(View.GONE, visibilidade(R.id.linhaPalete));
        bipar(R.id.editPosicao, "01-01-01#@");
        assertEquals(View.VISIBLE, visibilidade(R.id.linhaPalete));
        assertEquals(View.VISIBLE, visibilidade(R.id.imgQrCodePalete));
        assertTrue(bipar(R.id.editPalete, "470003#@") instanceof SepararTMS);

        // separado "1" marks the pallet as picked, and the manifest card's count drops from 2 to
        // 1.
        assertEquals("1", registro("paletes_tms", "palete", "470003").optString("separado"));
        assertEquals("", texto(R.id.editEtiquetawEstoque));
        assertTrue(cartoes(R.id.listaDocumentos).get(0).endsWith("Paletes: 1"));
    }

    @Test
    public void separacaoConfereManifestoPosicaoEPalete() throws Exception {
        // With the hardware scanner set, the camera icons must not show, which the two checks on
        // the icons test.
        configurar("1", "0");   // hardware scanner: no camera icons
        menu("admin", "1234");
        clicar(R.id.imgSepararPaleteTMS);
        // digitar types a manifest code instead of picking a card; an unknown code clears the
        // field after Ok.
        digitar(R.id.editEtiquetawEstoque, "4199");
        clicar(R.id.btValidar);
        assertTrue(textoDialogo().contains("NOK - Manifesto 4199 não encontrado!"));
        assertTrue(dialogo("Ok") instanceof SepararTMS);
        assertEquals("", texto(R.id.editEtiquetawEstoque));

        digitar(R.id.editEtiquetawEstoque, "4101");
        assertTrue(clicar(R.id.btValidar) instanceof SepararTMS01);
        // assertNotEquals accepts GONE or INVISIBLE, because only "not shown" matters here.
        assertNotEquals(View.VISIBLE, visibilidade(R.id.imgQrCodePosicao));
        assertNotEquals(View.VISIBLE, visibilidade(R.id.imgQrCodePalete));

        bipar(R.id.editPosicao, "01-01-02#@");
        assertTrue(textoDialogo().contains("Posição selecionada está incorreta!"));
        dialogo("Ok");
        // A wrong position keeps the pallet row hidden.
        assertEquals(View.GONE, visibilidade(R.id.linhaPalete));
        bipar(R.id.editPosicao, "01-01-01#@");
        bipar(R.id.editPalete, "470002#@");
        assertTrue(textoDialogo().contains("Palete selecionado está incorreto!"));
        dialogo("Ok");

        // picked meanwhile from another hand-held: the server refuses, the screen stays
        Servidor.armazem().acha("paletes_tms", "palete", "470003").put("separado", "1");
        // The record is marked as picked just before the scan, so the server answers NOK and the
        // screen stays on SepararTMS01.
        assertTrue(bipar(R.id.editPalete, "470003#@") instanceof SepararTMS01);
        assertTrue(textoDialogo().contains("NOK - Palete 470003 já separado!"));
    }

    // ---- pre-check and loading check -----------------------------------------------------------

    @Test
    public void preConfereVolumesDoManifesto() {
        menu("admin", "1234");
        assertTrue(clicar(R.id.imgPreConferirExpedicao) instanceof ConferenciaEmbarque);
        // ConferenciaEmbarque serves both the pre-check and the loading check; the title tells the
        // two jobs apart.
        assertEquals("Pré-Conferencia Embarque", tela().getTitle().toString());
        clicar(R.id.btValidar);
        assertEquals(List.of("4102 Manifesto: 4102 Origem: MATRIZ SAO PAULO Destino: FILIAL CAMPINAS"),
                cartoes(R.id.listaDocumentos));

        assertTrue(tocar(R.id.listaDocumentos, 0) instanceof ConferirExpedicaoItems);
        assertEquals("4102", texto(R.id.editPalete));
        assertEquals("1", texto(R.id.txQdeVolumes));
        assertTrue(bipar(R.id.editEtiquetaExpedicao, "520101#@") instanceof ConferirExpedicaoItems);
        List<String> c = cartoes(R.id.listView);
        // The card text is the assertion message, so a failure shows it; after one scan wSaída
        // 6201 has 1 of its 2 volumes checked.
        assertTrue(c.get(0), c.get(0).startsWith("6201") && c.get(0).endsWith("Volumes: 1/2"));
        assertTrue(c.get(1), c.get(1).startsWith("6202") && c.get(1).endsWith("Volumes: 0/1"));
        // The pre-check stores the checker's name in pre_conferencia.
        assertEquals("Administrador do Sistema", registro("volumes_manifesto", "etiqueta", "520101").optString("pre_conferencia"));

        tocar(R.id.listView, 0);
        assertTrue(clicar(R.id.btVerVolumes) instanceof ConferirExpedicaoVolume02);
        // Opening the volumes asks consulta_itens_we_manifesto for the wSaída of the selected row.
        assertEquals("6201", ultimaChamada("consulta_itens_we_manifesto").optString("cod_we"));
        c = cartoes(R.id.detalhe);
        assertTrue(c.get(0), c.get(0).contains("Volume: 1") && c.get(0).contains("Conferente: Administrador do Sistema"));
        assertTrue(c.get(1), c.get(1).contains("Volume: 2") && c.get(1).contains("Volume não conferido!"));
        assertTrue(voltar() instanceof ConferirExpedicaoItems);

        // ADMIN may remove a wSaída's checks
        tocar(R.id.listView, 0);
        clicar(R.id.btExcluir);
        assertTrue(dialogo("Sim") instanceof ConferirExpedicaoItems);
        // Removing the checks resets the row to 0/2 and clears pre_conferencia on the volume.
        assertTrue(cartoes(R.id.listView).get(0).contains("Volumes: 0/2"));
        assertEquals("", registro("volumes_manifesto", "etiqueta", "520101").optString("pre_conferencia"));
    }

    @Test
    public void embarqueConfereEColocaManifestoNaFila() {
        menu("admin", "1234");
        assertTrue(clicar(R.id.imgConferenciaEmbarque) instanceof ConferenciaEmbarque);
        assertEquals("Conferencia Embarque", tela().getTitle().toString());
        clicar(R.id.btValidar);
        assertEquals(List.of("4103 Manifesto: 4103 Origem: FILIAL CAMPINAS Destino: MATRIZ SAO PAULO"),
                cartoes(R.id.listaDocumentos));
        tocar(R.id.listaDocumentos, 0);
        // Even for admin, the loading check shows no removal button and keeps the emit row hidden
        // until every volume is checked.
        assertEquals(View.GONE, visibilidade(R.id.btExcluir));
        assertEquals(View.GONE, visibilidade(R.id.linhaEmitirManifesto));

        // One scan brings the row to 2/2, so the other volume of 4103 is already checked in the
        // data.
        bipar(R.id.editEtiquetaExpedicao, "520302#@");
        assertTrue(cartoes(R.id.listView).get(0).contains("Volumes: 2/2"));
        assertEquals(View.VISIBLE, visibilidade(R.id.linhaEmitirManifesto));
        clicar(R.id.btEmitirManifesto);
        assertTrue(textoDialogo().contains("Confirma a emissão do manifesto?"));
        assertTrue(dialogo("Sim") instanceof ConferenciaEmbarque);
        // Emission queues the manifest (na_fila "1") and takes it off the list.
        assertEquals("1", registro("manifestos", "manifesto_id", "4103").optString("na_fila"));
        assertEquals(List.of(), cartoes(R.id.listaDocumentos));
    }

    @Test
    public void conferenciasRecusamForaDeOrdemESemPermissao() throws Exception {
        menu("admin", "1234");
        clicar(R.id.imgConferenciaEmbarque);
        digitar(R.id.editEtiquetawEstoque, "4102");
        clicar(R.id.btValidar);
        // A manifest that was not pre-checked is refused in the loading check.
        assertTrue(textoDialogo().contains("NOK - Manifesto 4102 ainda não pré-conferido!"));
        assertTrue(dialogo("Ok") instanceof ConferenciaEmbarque);
        assertEquals("", texto(R.id.editEtiquetawEstoque));
        voltar();

        clicar(R.id.imgPreConferirExpedicao);
        digitar(R.id.editEtiquetawEstoque, "4102");
        clicar(R.id.btValidar);
        bipar(R.id.editEtiquetaExpedicao, "520301#@");
        assertTrue(textoDialogo().contains("NOK - Volume 520301 não pertence ao manifesto 4102!"));
        assertTrue(dialogo("Ok") instanceof ConferirExpedicaoItems);
        assertEquals("", texto(R.id.editEtiquetaExpedicao));

        // a checker with only the checking ACL: no removal, no emission
        Servidor.armazem().acha("volumes_manifesto", "etiqueta", "520302").put("embarque", "X");
        // 520302 was marked as loaded just above, so manifest 4103 is complete for this user; the
        // emit row must still stay hidden, which ties its absence to the ACL and not to an
        // unfinished check.
        menu("conftms", "5678");
        // Without the put-away ACL, the menu icon is disabled.
        assertFalse(tela().findViewById(R.id.imgEnderecarPaleteTMS).isEnabled());
        clicar(R.id.imgPreConferirExpedicao);
        digitar(R.id.editEtiquetawEstoque, "4102");
        clicar(R.id.btValidar);
        assertEquals(View.GONE, visibilidade(R.id.btExcluir));
        voltar();
        // Two backs return to the menu before the loading check is opened.
        voltar();
        clicar(R.id.imgConferenciaEmbarque);
        digitar(R.id.editEtiquetawEstoque, "4103");
        clicar(R.id.btValidar);
        assertTrue(cartoes(R.id.listView).get(0).contains("Volumes: 2/2"));
        assertEquals(View.GONE, visibilidade(R.id.linhaEmitirManifesto));
    }

    // ---- unlink a movement ----------------------------------------------------------------------

    @Test
    public void desvinculaMovimentoDoManifesto() {
        menu("admin", "1234");
        assertTrue(clicar(R.id.imgRemoverDocumento) instanceof RemoverDocumento);
        assertTrue(bipar(R.id.editEtiquetaEmbalagem, "9100001#@") instanceof RemoverMovimento01);
        assertEquals(List.of("9100001 Movimento 9100001 Manifesto: 4101 Origem: MATRIZ SAO PAULO Destino: FILIAL CAMPINAS"
                + " Remetente: LABORATORIO ALFA Destinatario: HOSPITAL SANTA CLARA"), cartoes(R.id.listaDocumentos));

        clicar(R.id.btConfirmar);
        assertTrue(textoDialogo().contains("Deseja remover o Movimento do manifesto?"));
        dialogo("Sim");
        assertTrue(textoDialogo().contains("Movimento removido com sucesso!"));
        assertTrue(dialogo("Ok") instanceof MenuTMS);
        JSONObject p = ultimaChamada("tms_desvincular_movimento");
        // The call sends the movement's record id 51 and its idexterno, not the scanned label
        // 9100001.
        assertEquals("51", p.optString("id"));
        assertEquals("NF-1001/NF-1002", p.optString("idexterno"));
        // Unlinking empties manifesto_id on the movement record.
        assertEquals("", registro("movimentos_tms", "id", "51").optString("manifesto_id"));
    }

    @Test
    public void remocaoRecusaMovimentoSemManifesto() throws Exception {
        menu("admin", "1234");
        clicar(R.id.imgRemoverDocumento);
        bipar(R.id.editEtiquetaEmbalagem, "9100002#@");
        assertTrue(textoDialogo().contains("NOK - Movimento 9100002 não está vinculado a um manifesto!"));
        assertTrue(dialogo("Ok") instanceof RemoverDocumento);
        assertEquals("", texto(R.id.editEtiquetaEmbalagem));

        // Não closes both screens
        bipar(R.id.editEtiquetaEmbalagem, "9100001#@");
        clicar(R.id.btConfirmar);
        // Não leaves both removal screens and lands on MenuTMS.
        assertTrue(dialogo("Não") instanceof MenuTMS);

        // unlinked meanwhile elsewhere: the server refuses and the screen stays for another try
        clicar(R.id.imgRemoverDocumento);
        bipar(R.id.editEtiquetaEmbalagem, "9100001#@");
        // The link is cleared after the screen has loaded the movement, so the client still offers
        // removal and the server refuses with the record id.
        Servidor.armazem().acha("movimentos_tms", "id", "51").put("manifesto_id", "");
        clicar(R.id.btConfirmar);
        assertTrue(dialogo("Sim") instanceof RemoverMovimento01);
        assertTrue(textoDialogo().contains("NOK - Movimento 51 não está vinculado a um manifesto!"));
    }
}
