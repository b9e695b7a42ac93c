/*
 * Runs one picking step on a handheld collector. It shows the item to pick from a JSON payload
 * passed in the launching intent, checks a scanned label against that item, collects closed-box
 * and fraction counts, and sends the picked quantity to the REST method
 * coletors/picking_separa_posicao_produto.json through the ConexaoREST activity. onCreate reads
 * the extras, decodes the payload and wires the listeners. It then fills the screen, or in retail
 * mode with no box number it first opens SepararProduto03 to start a box. The Pick_ fields and
 * quantity strings set by preencheListView are the state that label checking, validation and
 * divergence reporting read later. Every exit goes through finalizaActivity, which returns a
 * numeric result code to the caller.
 */
package br.com.ixrodor.coletor.separar;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.adapters.ItemListView;
import br.com.ixrodor.coletor.adapters.ViewCamera;
import br.com.ixrodor.coletor.funcoes.ConexaoREST;
import br.com.ixrodor.coletor.funcoes.Funcoes;

import com.droidbyme.dialoglib.DroidDialog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the item being picked, the typed quantities, and one launcher per sub-screen (camera,
 * divergence reason, countback, box start, box sealing, error saving), all registered as field
 * initializers so they exist before the activity starts.
 */
public class SepararProduto02 extends AppCompatActivity {

    /**
     * Credentials and connection base come from the extras and are passed unchanged to every
     * sub-screen and REST call.
     */
    private String user_Login;
    private String user_Senha;
    private String url_BaseConexao;
    private String sSistemaColetor;
    /**
     * Starts as the item payload from the caller. retornoValidaMovimentoPosicaoEtiqueta later
     * replaces it with the server response, so the countback screen receives that response rather
     * than the original item data.
     */
    private String sRetorno;
    private String Unidade;
    private String Armazem;
    private String Posicao;
    private String cod_we;
    /**
     * The value "1" switches to retail picking: the box row is shown, the quantity is shown in
     * packages, and a box must exist before the item is loaded.
     */
    private String bVarejo_picking;
    /**
     * Read from the extras only in retail mode, so otherwise it stays null until
     * validaMovimentoPosicaoEtiqueta turns null into an empty string.
     */
    private String numero_caixa;
    private String CodProduto;
    private String DescricaoProduto;
    private String Unidade_Medida;

    private final Funcoes funcoes = new Funcoes();
    private DroidDialog.Builder mensagem;

    private EditText editEtiquetaEmbalagem;
    private ImageView imgQrCodeEmbalagem;
    private ListView listView;
    private Button btValidar;
    private Button btPular;
    private List<ItemListView> listaItens;
    /**
     * Becomes "1" only after a divergence is confirmed and a reason chosen. From then on the
     * request carries the full missing quantity and the reason instead of the typed counts.
     */
    private String divergencia = "";

    /**
     * Expected label fields of the item, filled by preencheListView. verificaDadosEtiqueta
     * compares them one by one with the fields of a scanned "|AA" label; they stay empty until the
     * list is loaded.
     */
    private String Pick_cod_prod = "";
    private String Pick_cod_prodfab = "";
    private String Pick_slote_wepd= "";
    private String Pick_sserie_wapd = "";
    private String Pick_spatrimonio_wepd = "";
    private String Pick_dtfabricacao_wapd = "";
    private String Pick_dtvalidade_wapd = "";

    private LinearLayout linhaSecundaria;
    private TextView txtSecundarias;
    private EditText editSecundarias;
    private TextView txtFracao;
    private EditText editPrimarias;

    private TextView txtQuantDispensa;
    private TextView txtEmbalagem;
    private TextView txtDispensacao;
    private TextView txtUnidadeMedida;

    /**
     * Raw strings from the payload. They are parsed to int again wherever they are used, and a
     * value that does not parse counts as zero.
     */
    private String dQuantFalta = "";
    private String quantidadeSecundarias = "";
    private String demb_out_wepd = "";
    private String sMotivo = "";
    /**
     * The item's own label from the payload, sent as the label when a divergence is reported.
     */
    private String EtiquetaPicking;

    private TextView txtNumeroCaixa;
    @Override
    public void onBackPressed() {
        // Back asks for confirmation first. Confirming ends the screen with code 92, the same code
        // returned when the box screen is abandoned.
        perguntaAbandonarPicking();
    }

    private void perguntaAbandonarPicking(){
        mensagem = funcoes.mensagem(this,3,"Por favor... Confirme!", "Deseja ABANDONAR esse picking?");
        mensagem.positiveButton("Sim", dialog -> {
            dialog.dismiss();
            finalizaActivity(92);
        });
        mensagem.negativeButton("Não", dialog -> {
            dialog.dismiss();
            setFocusEmbalagem();
        });
        mensagem.show();
    }
    private void finalizaActivity(int codigoRetorno){
        // Returns the incoming intent as result data, so the caller gets its own extras back
        // together with the code.
        setResult(codigoRetorno, getIntent());
        finish();
    }
    /**
     * Used only by salvarErros. Any result other than 999 ends this screen with that same result
     * code; 999 keeps it open.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
        if (result.getResultCode() != 999) {
            finalizaActivity(result.getResultCode());
        }
    });

    @Override
    public boolean onCreateOptionsMenu(Menu menu1) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_divergencia, menu1);
        menu1.findItem(R.id.menu_divergencia).setVisible(true);
        menu1.findItem(R.id.menu_divergencia).setTitle("Acusar DIVERGENCIA");
        Drawable drawable = menu1.findItem(R.id.menu_divergencia).getIcon();
        if (drawable != null) {
            // mutate() gives the menu icon its own drawable state, so the red tint does not spread
            // to other users of the same resource.
            drawable.mutate();
            drawable.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
        }
        return super.onCreateOptionsMenu(menu1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_divergencia) {
            // The super call below still runs, so the item is not marked as consumed here.
            perguntaAcusarDivergenciaProduto();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_picking);
        setTitle("Separar produto");

        // Each of these extras must be present: getSerializableExtra returns null for a missing
        // key, and toString() then throws.
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();
        sRetorno = getIntent().getSerializableExtra("retorno").toString();
        Unidade = getIntent().getSerializableExtra("unidade").toString();
        Armazem = getIntent().getSerializableExtra("armazem").toString();
        Posicao = getIntent().getSerializableExtra("posicao").toString();
        cod_we = getIntent().getSerializableExtra("picking").toString();
        bVarejo_picking = getIntent().getSerializableExtra("bvarejo_picking").toString();

        try {
            // Every % is swapped out before decoding, so URLDecoder sees no escape sequences and
            // cannot fail on a stray %. Its remaining effect is turning + into spaces; the % signs
            // are then put back.
            sRetorno = sRetorno.replaceAll("%", "£");
            sRetorno = URLDecoder.decode(sRetorno, "UTF-8");
            sRetorno = sRetorno.replaceAll("£", "%");
        } catch (Exception erro) {
            // A decoding failure ends the screen with code 0 once the message is dismissed, and
            // the return skips all view binding.
            mensagem = funcoes.mensagem(this, 0, "Erro", erro.getMessage());
            mensagem.positiveButton("Ok", dialog -> {
                dialog.dismiss();
                finalizaActivity(0);
            });
            mensagem.show();
            return;
        }

        TextView codigoWSaida = findViewById(R.id.CodigoSaida);
        codigoWSaida.setText("wSaída: " + cod_we);

        editEtiquetaEmbalagem = findViewById(R.id.editEtiquetaEmbalagem);

        imgQrCodeEmbalagem = findViewById(R.id.imgQrCodeEmbalagem);
        imgQrCodeEmbalagem.setVisibility(View.INVISIBLE);
        // The camera icon is shown only when sSistemaColetor is "0"; it stays invisible otherwise.
        if(sSistemaColetor.equals("0")){imgQrCodeEmbalagem.setVisibility(View.VISIBLE);}

        linhaSecundaria = findViewById(R.id.linhaSecundaria);
        // The closed-box row starts hidden. preencheListView shows it only when at least one full
        // closed box fits into the missing quantity.
        linhaSecundaria.setVisibility(View.GONE);
        txtSecundarias = findViewById(R.id.txtSecundaria);
        txtSecundarias.setText("");
        editSecundarias = findViewById(R.id.editSecundarias);
        editSecundarias.setHint("");

        txtFracao = findViewById(R.id.txtFracao);
        txtFracao.setText("Quantidade");

        editPrimarias = findViewById(R.id.editPrimarias);
        editPrimarias.setHint("");

        LinearLayout linhaVolume = findViewById(R.id.linhaVolume);
        linhaVolume.setVisibility(View.GONE);

        LinearLayout linhaDispensacao = findViewById(R.id.linhaDispensacao);
        linhaDispensacao.setVisibility(View.VISIBLE);
        txtQuantDispensa = findViewById(R.id.txtQuantDispensa);
        txtEmbalagem = findViewById(R.id.txtEmbalagem);
        txtDispensacao = findViewById(R.id.txtDispensacao);
        txtUnidadeMedida = findViewById(R.id.txtUnidadeMedida);

        LinearLayout linhaNumeroCaixa = findViewById(R.id.linhaNumeroCaixa);
        // In retail mode the row shows a read-only box number and a close-box button. Otherwise
        // the row is hidden and txtNumeroCaixa stays null.
        if (!bVarejo_picking.equals("1")) {
            linhaNumeroCaixa.setVisibility(View.GONE);
        } else {
            txtNumeroCaixa = findViewById(R.id.txtNumeroCaixa);
            numero_caixa = getIntent().getSerializableExtra("numero_caixa").toString();
            txtNumeroCaixa.setText("Caixa: " + numero_caixa);
            txtNumeroCaixa.setEnabled(false);
            Button btFecharCaixa = findViewById(R.id.btFecharCaixa);
            btFecharCaixa.setOnClickListener(v -> perguntaFecharCaixa());
            linhaNumeroCaixa.setVisibility(View.VISIBLE);
        }

        btValidar = findViewById(R.id.btValidar);
        btPular = findViewById(R.id.btPular);

        listView = findViewById(R.id.detalhe);
        listaItens = new ArrayList<>();

        // Listeners are wired before loading, so a scan is processed as soon as focus lands on the
        // label field.
        eventos();
        // Both "0" and a blank box number mean no box is open. SepararProduto03 is opened first,
        // and the list is filled only after it returns, in retornoIniciarCaixa. The &&
        // short-circuits, so numero_caixa is read only in retail mode, where it was set.
        if (bVarejo_picking.equals("1") && (numero_caixa.equals("0"))) {
            iniciarCaixa();
        } else {
            if (bVarejo_picking.equals("1") && (numero_caixa.trim().equals(""))){
                iniciarCaixa();
            } else {
                sMotivo = "";
                preencheListView();
                setFocusEmbalagem();
            }
        }
    }

    private void eventos() {

        imgQrCodeEmbalagem.setOnClickListener(view -> acionaCamera());

        editEtiquetaEmbalagem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change is checked. When VerificaCodigoBarras accepts the text, it is
                // rewritten through RemovePosAmb and the label is verified at once, so a scan
                // moves on to quantity entry without a button press.
                if (funcoes.VerificaCodigoBarras(s.toString())) {
                    editEtiquetaEmbalagem.setText(funcoes.RemovePosAmb(editEtiquetaEmbalagem.getText().toString()));
                    verificaDadosEtiqueta();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btValidar.setOnClickListener(
                view -> validaMovimentoPosicaoEtiqueta());

        btPular.setOnClickListener(
                view -> pularProduto());

    }

    private void acionaCamera() {
        Intent intent = new Intent(this, ViewCamera.class);
        start_ViewCameraEtiqueta.launch(intent);
    }

    ActivityResultLauncher<Intent> start_ViewCameraEtiqueta = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> retornoViewCamera(result.getData()));
    private void retornoViewCamera(Intent dados) {
        // analisaRetorno is always given 999 as the code, whatever the camera returned. An empty
        // answer means nothing was read, and focus returns to the label field.
        String retorno = funcoes.analisaRetorno(this, 999, dados);
        String texto;
        if (retorno.equals("")) {
            setFocusEmbalagem();
        } else {
            // The marker is appended and the text set, so the camera result passes through the
            // text watcher just like typed input.
            texto = retorno + "#@";
            editEtiquetaEmbalagem.setText(texto);
        }
    }
    private void setFocusEmbalagem() {
        // The field is reset to whatever preencheDebug returns for this user and payload, not
        // simply cleared, before it takes focus.
        editEtiquetaEmbalagem.setText(funcoes.preencheDebug(user_Login, sRetorno, "etiqueta", 1, "data"));
        editEtiquetaEmbalagem.requestFocus();
    }

    private void verificaDadosEtiqueta() {
        String Et_cod_prod;
        String Et_cod_prodfab;
        String Et_slote_wepd;
        String Et_sserie_wapd;
        String Et_spatrimonio_wepd;
        String Et_dtfabricacao_wapd;
        String Et_dtvalidade_wapd;

        String[] sAnaliseEtiqueta;

        // Only text containing "|AA" after its first character is checked field by field. Any
        // other text skips the check and goes straight to quantity entry, leaving validation to
        // the server.
        if (editEtiquetaEmbalagem.getText().toString().indexOf("|AA") > 0) {
            // Splitting with limit -1 keeps trailing empty fields, so a label ending in empty date
            // fields still yields all positions. Fewer than nine parts is rejected as a wrong
            // label. Positions 0 and 2 are never compared.
            sAnaliseEtiqueta = funcoes.RemovePosAmb(editEtiquetaEmbalagem.getText().toString()).split("\\|", -1);
            if (sAnaliseEtiqueta.length < 9) {
                mensagem = funcoes.mensagem(this, 0, "Erro", "Etiqueta não corresponde ao produto a ser separado!");
                mensagem.positiveButton("Ok", dialog -> dialog.dismiss());
                mensagem.show();
                setFocusEmbalagem();
                return;
            }
            Et_cod_prod = sAnaliseEtiqueta[1];
            Et_cod_prodfab = sAnaliseEtiqueta[3];
            Et_slote_wepd = sAnaliseEtiqueta[4];
            Et_sserie_wapd = sAnaliseEtiqueta[5];
            Et_spatrimonio_wepd = sAnaliseEtiqueta[6];
            Et_dtfabricacao_wapd = sAnaliseEtiqueta[7];
            Et_dtvalidade_wapd = sAnaliseEtiqueta[8];

            // All seven fields must match exactly. A single difference rejects the label and
            // returns focus to the label field.
            if (!Pick_cod_prod.equals(Et_cod_prod) ||
                    !Pick_cod_prodfab.equals(Et_cod_prodfab) ||
                    !Pick_slote_wepd.equals(Et_slote_wepd) ||
                    !Pick_sserie_wapd.equals(Et_sserie_wapd) ||
                    !Pick_spatrimonio_wepd.equals(Et_spatrimonio_wepd) ||
                    !Pick_dtfabricacao_wapd.equals(Et_dtfabricacao_wapd) ||
                    !Pick_dtvalidade_wapd.equals(Et_dtvalidade_wapd)) {
                mensagem = funcoes.mensagem(this, 0, "Erro", "Etiqueta não corresponde ao produto a ser separado!");
                mensagem.positiveButton("Ok", dialog -> dialog.dismiss());
                mensagem.show();
                setFocusEmbalagem();
                return;
            }
        }
        setFocusQuantidade();
    }
    private void setFocusQuantidade() {
        // Focus goes to the closed-box field when its row is visible, otherwise to the fraction
        // field; both helpers clear their field first.
        if (linhaSecundaria.getVisibility() == View.VISIBLE) {
            setFocusSecundarias();
        } else {
            setFocusPrimarias();
        }
    }
    private void setFocusSecundarias() {
        editSecundarias.setText("");
        editSecundarias.requestFocus();
    }
    private void setFocusPrimarias() {
        editPrimarias.setText("");
        editPrimarias.requestFocus();
    }

    /**
     * Reads the "data" array from sRetorno. For each item it stores the expected label fields and
     * quantity strings, derives the displayed counts, and appends label/value rows to listaItens
     * before binding the adapter. With several items, the last item's values are the ones left for
     * checking and sending.
     */
    private void preencheListView() {
        String campoDtFabricacao="dtfabricacao_wapd", sQuantidade;
        JSONObject itemLido;
        try {
            JSONObject jsonObj = new JSONObject(sRetorno);
            JSONArray items = jsonObj.getJSONArray("data");
            List<List> list = new ArrayList<>();
            for (int contador = 0; contador < items.length(); contador++) {
                itemLido = items.getJSONObject(contador);

                CodProduto = itemLido.getString("scod_for_prod");
                EtiquetaPicking = itemLido.getString("etiqueta");
                DescricaoProduto = itemLido.getString("snome_prod");
                demb_out_wepd = itemLido.getString("demb_out_wepd");
                Pick_cod_prod = itemLido.getString("cod_prod");
                Pick_cod_prodfab = itemLido.getString("cod_prodfab");
                Pick_slote_wepd = itemLido.getString("slote_wepd");
                Pick_sserie_wapd = itemLido.getString("sserie_wapd");
                Pick_spatrimonio_wepd = itemLido.getString("spatrimonio_wepd");
                Pick_dtfabricacao_wapd = itemLido.getString(campoDtFabricacao);
                Pick_dtvalidade_wapd = itemLido.getString("dtvalidade_wapd");
                dQuantFalta = itemLido.getString("dQuantFalta");
                quantidadeSecundarias = itemLido.getString("demb_sec");
                Unidade_Medida = itemLido.getString("snome_um");
                txtUnidadeMedida.setText("Unidade Medida: " + Unidade_Medida);

                // Valores que nao puderem ser convertidos permanecem zerados
                int nQuantFalta = 0;
                int ndemb_out_wepd = 0;
                int nSecundarias = 0;

                try {
                    nQuantFalta = Integer.parseInt(dQuantFalta);
                } catch (Exception erro) {}
                // A zero or unparsable missing quantity stops the load with a message. The return
                // also skips setAdapter, so the list stays empty.
                if (nQuantFalta == 0) {
                    mensagem = funcoes.mensagem(this, 0, "Erro", "Quantidade Falta = 0 ????  Acione o T.I.");
                    mensagem.positiveButton("Ok", dialog -> dialog.dismiss());
                    mensagem.show();
                    return;
                }

                try {
                    ndemb_out_wepd = Integer.parseInt(demb_out_wepd);
                } catch (Exception erro) {}
                // The same check applies to the package multiple, because it is the divisor in
                // every count below.
                if (ndemb_out_wepd == 0) {
                    mensagem = funcoes.mensagem(this, 0, "Erro", "Multiplo = 0 ????  Acione o T.I.");
                    mensagem.positiveButton("Ok", dialog -> dialog.dismiss());
                    mensagem.show();
                    return;
                }

                try {
                    nSecundarias = Integer.parseInt(quantidadeSecundarias);
                } catch (Exception erro) {}

                // Non-retail example: falta 26, multiple 2, demb_sec 6 gives 12 units per box.
                // 26/12 = 2 shows "2 Fechadas"; the remainder 26-24 = 2 becomes 2/2 = 1, shown as
                // "1 FRAÇÃO"; the total is then 26/2 = 13.
                int nQuantidade = nQuantFalta;
                if (!bVarejo_picking.equals("1")) {
                    if (!quantidadeSecundarias.equals("")) {
                        try {
                            // demb_sec times the package multiple gives the units in one closed
                            // box, the same product validaMovimentoPosicaoEtiqueta uses when
                            // converting typed closed boxes.
                            nSecundarias = nSecundarias * ndemb_out_wepd;

                            // If nSecundarias is zero, because demb_sec is "0" or unparsable, the
                            // division throws ArithmeticException. It is caught, nQuantidade stays
                            // at the full missing quantity, and the box row stays hidden while
                            // editSecundarias is still made visible.
                            if ((nQuantidade / nSecundarias) > 0) {
                                txtSecundarias.setText(Integer.toString(nQuantidade / nSecundarias) + " Fechadas");
                                linhaSecundaria.setVisibility(View.VISIBLE);
                                // Keeps only the remainder after whole boxes. In the else branch
                                // the quotient is zero, so the value is unchanged.
                                nQuantidade = nQuantFalta - ((nQuantidade / nSecundarias) * (nSecundarias));
                            } else {
                                nQuantidade = nQuantFalta - ((nQuantidade / nSecundarias) * (nSecundarias));
                            }
                        } catch (Exception erro) {}
                        editSecundarias.setVisibility(View.VISIBLE);
                    }

                    // The remainder is shown in packages as the fraction, or "SEM FRAÇÃO" when
                    // whole boxes cover the missing quantity exactly.
                    if (nQuantidade > 0) {
                        try {
                            nQuantidade = nQuantidade / ndemb_out_wepd;
                            txtFracao.setText(Integer.toString(nQuantidade) + " FRAÇÃO");
                        } catch (Exception erro) {}
                    } else {
                        txtFracao.setText("SEM FRAÇÃO");
                    }
                    try {
                        // "Falta TOTAL" always shows the whole missing quantity in packages,
                        // independent of the box/fraction split shown above.
                        nQuantidade = nQuantFalta / ndemb_out_wepd;
                    } catch (Exception erro) {}
                } else {
                    try {
                        // Retail shows the missing quantity directly in packages: falta 26 with
                        // multiple 2 shows "13 EMBALAGEM".
                        nQuantidade = nQuantidade / ndemb_out_wepd;
                        txtFracao.setText(Integer.toString(nQuantidade) + " EMBALAGEM");
                    } catch (Exception erro) {}
                    try {
                        nQuantidade = nQuantFalta / ndemb_out_wepd;
                    } catch (Exception erro) {}
                }

                sQuantidade = Integer.toString(nQuantidade);
                txtQuantDispensa.setText("Falta TOTAL: " + sQuantidade);

                sQuantidade = itemLido.getString("sdispensacao_prod");
                sQuantidade = sQuantidade.trim();
                txtDispensacao.setText("Unid Disp: " + sQuantidade);

                sQuantidade = itemLido.getString("snome_prodemb");
                txtEmbalagem.setText("Embalagem: " + sQuantidade);

                // list is reused as a one-row buffer: it is cleared, filled with one
                // label/value/colour entry, and passed to addListaItens with style 1.
                list.clear();

                list.add(funcoes.getListLabelConteudo("Quantidade:", itemLido.getString("dquant_wepd"), "#339900"));
                listaItens.add(funcoes.addListaItens(list, 1));

                list.clear();
                list.add(funcoes.getListLabelConteudo("Unid. Medida:",itemLido.getString("snome_um"), "#0000FF"));
                listaItens.add(funcoes.addListaItens(list, 1));

                list.clear();
                list.add(funcoes.getListLabelConteudo("Cliente:",itemLido.getString("snome_wcli"), "#0000FF"));
                listaItens.add(funcoes.addListaItens(list, 1));

                list.clear();
                list.add(funcoes.getListLabelConteudo("Código:", itemLido.getString("scod_for_prod"), "#FF0000"));
                listaItens.add(funcoes.addListaItens(list, 1));

                list.clear();
                list.add(funcoes.getListLabelConteudo("Nome:", itemLido.getString("snome_prod"), "#ff4500"));

                list.clear();
                list.add(funcoes.getListLabelConteudo("Lote:", itemLido.getString("slote_wepd"), "#FF0000"));
                listaItens.add(funcoes.addListaItens(list, 1));

                list.clear();
                list.add(funcoes.getListLabelConteudo("Série:", itemLido.getString("sserie_wapd"), "#ff4500"));

                list.clear();
                list.add(funcoes.getListLabelConteudo("Marca:", itemLido.getString("spatrimonio_wepd"), "#339900"));
                listaItens.add(funcoes.addListaItens(list, 1));

                list.clear();
                list.add(funcoes.getListLabelConteudo("Dt Validade:", itemLido.getString("dtvalidade_wapd"), "#0000FF"));
                listaItens.add(funcoes.addListaItens(list, 1));

                list.clear();
                list.add(funcoes.getListLabelConteudo("Dt Fabricação:", itemLido.getString(campoDtFabricacao), "#FF0000"));
                listaItens.add(funcoes.addListaItens(list, 1));

                list.clear();
                list.add(funcoes.getListLabelConteudo("Descrição:", itemLido.getString("sdescshort_prod"), "#ff4500"));
                listaItens.add(funcoes.addListaItens(list, 1));
            }
        } catch (Exception erro) {
            mensagem = funcoes.mensagem(this, 0, "Erro", "Foi recebido informações truncadas! " + erro);
            mensagem.positiveButton("Ok", dialog -> dialog.dismiss());
            mensagem.show();
        }
        listView.setAdapter(funcoes.GeraListView(this, listaItens, 1));
    }


    /**
     * A divergence needs two confirmations and then a reason screen; "Não" at either step returns
     * focus to the label field.
     */
    private void perguntaAcusarDivergenciaProduto(){
        mensagem = funcoes.mensagem(this,0,"Por favor... Confirme!", "Deseja ACUSAR DIVERGENCIA desse Produto/Lote?");
        mensagem.positiveButton("Sim", dialog -> {
            dialog.dismiss();
            perguntaConfirmarDivegenciaProduto();
        });
        mensagem.negativeButton("Não", dialog -> {
            dialog.dismiss();
            setFocusEmbalagem();
        });
        mensagem.show();
    }
    private void perguntaConfirmarDivegenciaProduto(){
        mensagem = funcoes.mensagem(this,0,"Por favor... Confirme!", "VOCE TEM CERTEZA? ISSO É IRREVERSIVEL. CONFIRMA???");
        mensagem.positiveButton("Sim", dialog -> {
            dialog.dismiss();
            obterMotivoDivergenciaProduto();
        });
        mensagem.negativeButton("Não", dialog -> {
            dialog.dismiss();
            setFocusEmbalagem();
        });
        mensagem.show();
    }

    private void obterMotivoDivergenciaProduto() {
        Intent intent = new Intent(this, AcusarMotivoDivergencia.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        start_obterMotivoDivergenciaProduto.launch(intent);
    }

    ActivityResultLauncher<Intent> start_obterMotivoDivergenciaProduto = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> retornoObterMotivoDivergenciaProduto(result.getResultCode(), result.getData()));
    /**
     * Only code 999 counts as a chosen reason, and the text from analisaRetorno becomes the
     * reason. Any other code leaves the screen as it is.
     */
    private void retornoObterMotivoDivergenciaProduto(int resultCode, Intent dados) {
        String RetornoMotivo = funcoes.analisaRetorno(this, resultCode, dados);
        if (resultCode == 999) {
            sMotivo = RetornoMotivo;
            acusarDivergenciaProduto();
        }
    }

    /**
     * Puts the item's own label in the field so the empty-label check passes, then sends the
     * divergence request; typed quantities are ignored.
     */
    private void acusarDivergenciaProduto(){
         divergencia = "1";
         editEtiquetaEmbalagem.setText(EtiquetaPicking);
         validaMovimentoPosicaoEtiqueta();
    }
    private void validaMovimentoPosicaoEtiqueta() {
        String sEtiqueta;
        String sQuantidadeTotal;
        String sQuantSecundarias;
        String sQuantPrimarias;

        // The label is normalised with RemovePosAmb again before it is checked and sent.
        editEtiquetaEmbalagem.setText(funcoes.RemovePosAmb(editEtiquetaEmbalagem.getText().toString()));
        if (editEtiquetaEmbalagem.getText().toString().trim().equals("")) {
            mensagem = funcoes.mensagem(this, 0, "Erro", "Etiqueta precisa ser especificada!");
            mensagem.positiveButton("Ok", dialog -> {
                dialog.dismiss();
                setFocusEmbalagem();
            });
            mensagem.show();
            return;
        }

        // cod_we and the position are always sent; the remaining parameters depend on divergence
        // mode.
        List<String> strParametro = new ArrayList<>();
        strParametro.add(funcoes.getParametroToString("cod_we", cod_we));
        strParametro.add(funcoes.getParametroToString("sshow_wmse", Posicao));
        if (divergencia.equals("1")) {
            strParametro.add(funcoes.getParametroToString("etiqueta", EtiquetaPicking));
            strParametro.add(funcoes.getParametroToString("diverg", divergencia));
            strParametro.add(funcoes.getParametroToString("dquant_wepd", dQuantFalta));
            strParametro.add(funcoes.getParametroToString("motivo", sMotivo));
        } else {
            sQuantSecundarias = editSecundarias.getText().toString().trim();
            sQuantPrimarias = editPrimarias.getText().toString().trim();
            int nQuantFalta = 0;
            int ndemb_out_wepd = 0;
            int nQuantSecundarias = 0;
            int nSeparadoSecundarias = 0;
            int nSeparadoPrimarias = 0;
            int nSeparadoTotal;

            try{nQuantFalta = Integer.parseInt(dQuantFalta);}catch (Exception erro){}
            try{ndemb_out_wepd = Integer.parseInt(demb_out_wepd);}catch (Exception erro){}
            try{nQuantSecundarias = Integer.parseInt(quantidadeSecundarias);}catch (Exception erro){}

            // A blank field counts as zero. Non-numeric text stops with a message and returns
            // focus to that field.
            if (!editSecundarias.getText().toString().trim().equals("")) {
                try{
                    nSeparadoSecundarias = Integer.parseInt(sQuantSecundarias);
                } catch (Exception erro) {
                    mensagem = funcoes.mensagem(this, 0, "Erro", "FECHADAS não é um numero válido!");
                    mensagem.positiveButton("Ok", dialog -> {
                        dialog.dismiss();
                        setFocusSecundarias();
                    });
                    mensagem.show();
                    return;
                }
            }

            if (!editPrimarias.getText().toString().trim().equals("")) {
                try{
                    nSeparadoPrimarias = Integer.parseInt(sQuantPrimarias);
                } catch (Exception erro) {
                    mensagem = funcoes.mensagem(this, 0, "Erro", "FRAÇÃO não é um numero válido!");
                    mensagem.positiveButton("Ok", dialog -> {
                        dialog.dismiss();
                        setFocusPrimarias();
                    });
                    mensagem.show();
                    return;
                }
            }
            // Typed counts are converted to units. With 2 closed boxes, 1 fraction, demb_sec 6 and
            // multiple 2: 2*6*2 + 1*2 = 26, which passes when falta is 26.
            nSeparadoTotal = (nSeparadoSecundarias * nQuantSecundarias * ndemb_out_wepd) + (nSeparadoPrimarias * ndemb_out_wepd);

            // The total must lie between 1 and the missing quantity. Both blank fields give 0 and
            // are rejected by the next check; each rejection returns focus to the quantity field.
            if (nSeparadoTotal > nQuantFalta) {
                mensagem = funcoes.mensagem(this, 0, "Erro",  "Quantidade informada é MAIOR que a necessária!");
                mensagem.positiveButton("Ok", dialog -> {
                    dialog.dismiss();
                    setFocusQuantidade();
                });
                mensagem.show();
                return;
            }

            if (nSeparadoTotal <= 0){
                mensagem = funcoes.mensagem(this, 0, "Erro",  "Quantidade TOTAL informada é INVÁLIDA!");
                mensagem.positiveButton("Ok", dialog -> {
                    dialog.dismiss();
                    setFocusQuantidade();
                });
                mensagem.show();
                return;
            }

            sQuantidadeTotal = Integer.toString(nSeparadoTotal);

            sEtiqueta = editEtiquetaEmbalagem.getText().toString();

            strParametro.add(funcoes.getParametroToString("etiqueta", sEtiqueta));
            strParametro.add(funcoes.getParametroToString("dquant_wepd", sQuantidadeTotal));
        }

        // Outside retail mode the box number is still null here and is sent as an empty string. It
        // is also stored through setNumeroCaixa.
        if(numero_caixa == null){
            numero_caixa = "";
        }
        strParametro.add(funcoes.getParametroToString("numero_caixa", numero_caixa));
        funcoes.setNumeroCaixa(numero_caixa);

        Intent intent = new Intent(this, ConexaoREST.class);
        // The parameter list is sent in its toString form together with the credentials and method
        // path. The answer comes back to retornoValidaMovimentoPosicaoEtiqueta.
        intent.putExtra("parametros", strParametro.toString());
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/picking_separa_posicao_produto.json");
        start_ValidaMovimentoPosicaoEtiqueta.launch(intent);
    }
    ActivityResultLauncher<Intent> start_ValidaMovimentoPosicaoEtiqueta = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> retornoValidaMovimentoPosicaoEtiqueta(result.getResultCode(), result.getData()));
    private void retornoValidaMovimentoPosicaoEtiqueta(int resultCode, Intent data) {
        // The answer replaces sRetorno. An empty answer means nothing usable came back: focus
        // returns to the label, and salvarErros runs only when getErroTruncado has text.
        sRetorno = funcoes.analisaRetorno(this, resultCode, data);
        if (sRetorno.equals("")) {
            setFocusEmbalagem();
            sRetorno = funcoes.getErroTruncado();
            if(!sRetorno.equals("")){
                funcoes.salvarErros(this, startIntent_all, sRetorno, user_Login, user_Senha, url_BaseConexao);
            }
        } else {

            String codigoRetorno = funcoes.getValorChaveREST(sRetorno, "codigoRetorno");
            // "ABORTAR" ends the screen with code 1000; any other code is interpreted from the
            // data part.
            if (codigoRetorno.equals("ABORTAR")) {
                finalizaActivity(1000);
            } else {
                Valida_Saida_posicao_EtiquetaRetorno();
            }
        }
    }

    private void Valida_Saida_posicao_EtiquetaRetorno() {
        // countback "1" is checked first and takes precedence over the picking value.
        if (funcoes.getValorFromData(sRetorno, "countback").equals("1")) {
            mensagemCountBack();
            return;
        }

        String picking = funcoes.getValorFromData(sRetorno, "picking");
        // picking "0" returns 92, "1" returns 93 and "2" returns 1. Any other value leaves the
        // screen open with its current contents and no message.
        if (picking.equals("0")) {
            finalizaActivity(92);
        } else {
            if (picking.equals("1")) {
                finalizaActivity(93);
            } else if (picking.equals("2")){
                finalizaActivity(1);
            }
        }
    }

    private void mensagemCountBack() {
        mensagem = funcoes.mensagem(this, 1, "Atenção", "Separação deste item terminou! Efetue o COUNTBACK...");
        mensagem.positiveButton("Ok", dialog -> {
            dialog.dismiss();
            efetuarCountBack();
        });
        mensagem.show();
    }
    private void efetuarCountBack() {
        // The countback screen receives sRetorno, by now the server response, plus the product
        // identity taken from the payload.
        Intent intent = new Intent(this, SepararCountBack.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("retorno", sRetorno);
        intent.putExtra("unidade", Unidade);
        intent.putExtra("armazem", Armazem);
        intent.putExtra("posicao", Posicao);
        intent.putExtra("codproduto", CodProduto);
        intent.putExtra("descricao", DescricaoProduto);
        intent.putExtra("unidade_medida", Unidade_Medida);
        start_EfetuarCountBack.launch(intent);
    }

    /**
     * Whatever code the countback screen returns is passed on unchanged as this screen's result.
     */
    ActivityResultLauncher<Intent> start_EfetuarCountBack = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> finalizaActivity(result.getResultCode()));

    private void pularProduto() {
        // Skipping returns code 2. "Não" only closes the dialog, without resetting the label
        // field.
        mensagem = funcoes.mensagem(this,3,"Por favor... Confirme!", "Deseja pular o produto?");
        mensagem.positiveButton("Sim", dialog -> {
            dialog.dismiss();
            finalizaActivity(2);
        });
        mensagem.negativeButton("Não", dialog -> dialog.dismiss());
        mensagem.show();
    }

    private void iniciarCaixa() {
        // Opens the box start screen with cod_we. The new box number is later read from
        // funcoes.getNumeroCaixa, not from the result intent.
        Intent intent = new Intent(this, SepararProduto03.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("cod_we", cod_we);
        start_IniciarCaixa.launch(intent);
    }
    ActivityResultLauncher<Intent> start_IniciarCaixa = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> retornoIniciarCaixa(result.getResultCode(), result.getData()));

    private void retornoIniciarCaixa(int resultCode, Intent data) {
        // 999 from the box screen abandons this picking with 92, the same as confirming back; any
        // other code loads the item.
        if (resultCode == 999) {
            finalizaActivity(92);
        } else {
            numero_caixa = funcoes.getNumeroCaixa();
            txtNumeroCaixa.setText("Caixa: " + numero_caixa);
            preencheListView();
            setFocusEmbalagem();
        }
    }
    private void perguntaFecharCaixa(){
        mensagem = funcoes.mensagem(this,3,"Por favor... Confirme!", "Deseja LACRAR ESSA CAIXA?");
        mensagem.positiveButton("Sim", dialog -> {
            dialog.dismiss();
            fecharCaixa();
        });
        mensagem.negativeButton("Não", dialog -> {
            dialog.dismiss();
            setFocusEmbalagem();
        });
        mensagem.show();
    }

    private void fecharCaixa() {
        // Sends the current box number for sealing, and retornoFecharCaixa handles the answer.
        Intent intent = new Intent(this, SepararProduto04.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("numero_caixa", numero_caixa);
        start_FecharCaixa.launch(intent);
    }
    ActivityResultLauncher<Intent> start_FecharCaixa = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> retornoFecharCaixa(result.getResultCode(), result.getData()));
    private void retornoFecharCaixa(int resultCode, Intent data) {
        String RetornoCaixa = funcoes.analisaRetorno(this, resultCode, data);
        // An empty answer keeps the screen open on the label field. A non-empty answer becomes the
        // new box number, is stored through setNumeroCaixa, and ends the screen with 93.
        if (RetornoCaixa.equals("")) {
            setFocusEmbalagem();
            if(!funcoes.getErroTruncado().equals("")){
                funcoes.salvarErros(this, startIntent_all, sRetorno, user_Login, user_Senha, url_BaseConexao);
            }
        } else {
            numero_caixa = RetornoCaixa;
            funcoes.setNumeroCaixa(numero_caixa);
            finalizaActivity(93);
        }
    }
}
