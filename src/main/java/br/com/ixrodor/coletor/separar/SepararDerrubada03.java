/*
 * Runs one product step of a "derrubada" picking. The caller supplies the session, the position
 * and a JSON reply in its intent extras. onCreate decodes that reply, and preencheListView copies
 * the expected label fields and quantities into shared fields, then fills the detail list and the
 * closed and fraction counts. The label is read from typed or scanner text or from the camera, and
 * verificaDadosEtiqueta compares it with those fields before focus moves to the quantity inputs.
 * validaMovimentoPosicaoEtiqueta checks the amounts and sends them through ConexaoREST, and the
 * reply either finishes the activity with a result code or starts the count-back screen, whose
 * result code is passed back unchanged.
 */
package br.com.ixrodor.coletor.separar;

import android.app.Dialog;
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

public class SepararDerrubada03 extends AppCompatActivity {
    private final Funcoes funcoes = new Funcoes();
    /**
     * sRetorno first holds the decoded JSON from the caller; once a validation call returns, it is
     * overwritten with the server reply that Valida_Saida_posicao_EtiquetaRetorno reads.
     */
    private String sRetorno, sSistemaColetor;
    private String url_BaseConexao;
    private String user_Login, user_Senha;

    private DroidDialog.Builder mensagem;
    private EditText editEtiquetaEmbalagem, editSecundarias, editPrimarias;
    private ImageView imgQrCodeEmbalagem;
    private TextView txtQuantDispensa, txtEmbalagem, txtDispensacao, txtSecundarias, txtFracao;
    private ListView listView;
    private Button btValidar, btPular;
    private LinearLayout linhaSecundaria;
    /**
     * EtiquetaPicking is the label the server expects for this item; only the divergence path
     * sends it instead of the scanned text.
     */
    private String Posicao, EtiquetaPicking, CodProduto, DescricaoProduto;
    /**
     * Empty in normal use; acusarDivergenciaProduto sets it to "1" and nothing resets it, so every
     * later validation in this activity takes the divergence branch.
     */
    private String divergencia = "";
    /**
     * Kept as the raw string so validation can parse it again; preencheListView refuses the item
     * when it parses to 0 or is not numeric.
     */
    private String demb_out_wepd = "";

    private String derrubada_we, pendencia, Unidade, Armazem;
    /**
     * Expected label values taken from the JSON item; they start as empty strings so the equals
     * calls in verificaDadosEtiqueta never run on null.
     */
    private String Pick_cod_prod = "";
    private String Pick_cod_prodfab = "";
    private String Pick_slote_wepd = "";
    private String Pick_sserie_wapd = "";
    private String Pick_spatrimonio_wepd = "";
    private String Pick_dtfabricacao_wapd = "";
    private String Pick_dtvalidade_wapd = "";
    /**
     * Raw strings from the JSON item, parsed again in validaMovimentoPosicaoEtiqueta; a value that
     * does not parse counts as 0 there.
     */
    private String dQuantFalta = "";
    private String quantidadeSecundarias = "";

    private List<ItemListView> listaItens;

    // -------------------------------------------------------
    private void finalizaActivity(int codigoRetorno) {
        // Returns the intent that started this screen as the result data, so the caller gets its
        // own extras back together with the code (0, 1, 2, 1000 or the count-back screen's code).
        setResult(codigoRetorno, getIntent() );
        finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the back key only shows this dialog; the screen
        // closes only through finalizaActivity.
        mensagem = funcoes.mensagem(this, 0, "Erro", "Voce não pode abandonar o PICKING...");
        mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
            @Override
            public void onPositive(Dialog droidDialog) {
                droidDialog.dismiss();
            }
        });
        mensagem.show();
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate( R.menu.menu_divergencia, menu);

        menu.findItem(R.id.menu_divergencia).setVisible(true);
        menu.findItem(R.id.menu_divergencia).setTitle("Acusar DIVERGENCIA");
        Drawable drawable = menu.findItem(R.id.menu_divergencia).getIcon();
        if (drawable != null) {
            // mutate gives this menu icon its own drawable state, so the red filter does not tint
            // other places that load the same drawable resource.
            drawable.mutate();
            drawable.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Starts the two-dialog confirmation; only a "Sim" on both dialogs reports the divergence.
        if ( id == R.id.menu_divergencia ) {
            perguntaAcusarDivergenciaProduto();
        }
        return super.onOptionsItemSelected(item);
    }
    // -------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.layout_picking);

        setTitle("Derrubada de Produtos");

        // Each extra is read with toString, so every one of these keys must be present in the
        // starting intent or onCreate throws a NullPointerException.
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();
        sRetorno = getIntent().getSerializableExtra("retorno").toString();
        derrubada_we = getIntent().getSerializableExtra("derrubada_we").toString();
        Unidade = getIntent().getSerializableExtra("unidade").toString();
        Armazem = getIntent().getSerializableExtra("armazem").toString();
        Posicao = getIntent().getSerializableExtra("sshow_wmse").toString();
        pendencia = getIntent().getSerializableExtra("pendencia").toString();

        try {
            // Every "%" is swapped out first, so URLDecoder only turns "+" into spaces and cannot
            // fail on a bad percent escape; the swap back restores the percent signs, and any "£"
            // already in the text also comes out as "%".
            sRetorno = sRetorno.replaceAll("%", "£" );
            sRetorno = URLDecoder.decode(sRetorno, "UTF-8");
            sRetorno = sRetorno.replaceAll("£","%" );
        }
        catch ( Exception erro) {
            // If decoding fails, the screen ends with code 0 once the dialog is dismissed; the
            // return skips all view binding.
            mensagem = funcoes.mensagem(this, 0, "Erro", erro.getMessage());
            mensagem.positiveButton("Ok", droidDialog -> {
                droidDialog.dismiss();
                finalizaActivity(0);
            });
            mensagem.show();
            return;
        }

        TextView codigoWSaida = (TextView) findViewById(R.id.CodigoSaida);
        codigoWSaida.setText("Derrubada: " + derrubada_we );

        editEtiquetaEmbalagem = (EditText) findViewById(R.id.editEtiquetaEmbalagem);
        imgQrCodeEmbalagem = (ImageView) findViewById(R.id.imgQrCodeEmbalagem);
        // The camera button shows only when sSistemaColetor is exactly "0"; any other value keeps
        // it hidden and input comes only through the text field.
        imgQrCodeEmbalagem.setVisibility( View.INVISIBLE );
        if ( sSistemaColetor.equals("0") ) {
            imgQrCodeEmbalagem.setVisibility( View.VISIBLE );
        }

        linhaSecundaria = (LinearLayout) findViewById(R.id.linhaSecundaria);
        // The closed-package row starts GONE; preencheListView shows it only when at least one
        // full secondary package fits in the missing quantity, and setFocusQuantidade reads this
        // visibility to choose a field.
        linhaSecundaria.setVisibility( View.GONE );
        txtSecundarias = (TextView) findViewById(R.id.txtSecundaria);
        txtSecundarias.setText("");
        editSecundarias = (EditText) findViewById(R.id.editSecundarias);
        editSecundarias.setHint("");

        txtFracao = (TextView) findViewById(R.id.txtFracao);
        txtFracao.setText("");
        editPrimarias = (EditText) findViewById(R.id.editPrimarias);
        editPrimarias.setHint("");

        LinearLayout linhaVolume = (LinearLayout) findViewById(R.id.linhaVolume);
        linhaVolume.setVisibility( View.GONE );

        LinearLayout linhaDispensacao = (LinearLayout) findViewById(R.id.linhaDispensacao);
        linhaDispensacao.setVisibility( View.VISIBLE );
        txtQuantDispensa = (TextView) findViewById(R.id.txtQuantDispensa);
        txtEmbalagem =  (TextView) findViewById(R.id.txtEmbalagem);
        txtDispensacao = (TextView) findViewById(R.id.txtDispensacao);

        LinearLayout linhaNumeroCaixa = (LinearLayout) findViewById(R.id.linhaNumeroCaixa);
        linhaNumeroCaixa.setVisibility( View.GONE );

        btValidar = (Button) findViewById(R.id.btValidar);
        btPular = (Button) findViewById(R.id.btPular);

        listView = (ListView) findViewById(R.id.detalhe);
        listaItens = new ArrayList<>();

        // Order matters: the TextWatcher is attached before setFocusEmbalagem fills the field, and
        // preencheListView loads the Pick_ values first, so a prefilled label that passes the
        // barcode check is compared against real expected values.
        eventos();
        preencheListView();
        setFocusEmbalagem();
    }

    private void eventos() {
        imgQrCodeEmbalagem.setOnClickListener( v -> acionaCamera() );

        editEtiquetaEmbalagem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged ( CharSequence s , int start , int count , int after) {
            }

            @Override
            public void onTextChanged ( CharSequence s , int start , int before , int count) {
                // Only text accepted by VerificaCodigoBarras is processed; the setText inside this
                // callback fires the watcher again with the rewritten text before
                // verificaDadosEtiqueta runs.
                if ( funcoes.VerificaCodigoBarras( s.toString() ) ) {
                    editEtiquetaEmbalagem.setText( funcoes.RemovePosAmb( editEtiquetaEmbalagem.getText().toString()) );
                    verificaDadosEtiqueta();
                }
            }

            @Override
            public void afterTextChanged ( Editable s) {
            }
        });
        btValidar.setOnClickListener( v -> validaMovimentoPosicaoEtiqueta() );
        btPular.setOnClickListener( v -> pularProduto() );
    }

    private void acionaCamera() {
        Intent intent = new Intent( this, ViewCamera.class );
        start_ViewCameraEtiqueta.launch(intent);
    }

    private void retornoViewCamera(Intent data) {
        // The helper is called with the fixed code 999 instead of the camera's result code; an
        // empty result means nothing was read, and focus returns to the label field.
        String retorno = funcoes.analisaRetorno(this, 999, data );
        if ( retorno.equals("")) {
            setFocusEmbalagem();
        }
        else {
            // The read value plus "#@" is written into the label field, and that write fires the
            // TextWatcher, so a camera read goes through the same check as typed or scanned input.
            retorno += "#@";
            editEtiquetaEmbalagem.setText(retorno);
        }
    }
    /**
     * Registered as a field initializer so the launcher exists before the activity starts, which
     * registerForActivityResult requires.
     */
    ActivityResultLauncher<Intent> start_ViewCameraEtiqueta = registerForActivityResult( new ActivityResultContracts.StartActivityForResult(), result -> retornoViewCamera( result.getData() ) );

    private void setFocusEmbalagem() {
        // Replaces the field content with preencheDebug's value on every call, so any earlier scan
        // is discarded whenever focus returns here.
        editEtiquetaEmbalagem.setText( funcoes.preencheDebug(user_Login, sRetorno, "etiqueta", 1, "data") );
        editEtiquetaEmbalagem.requestFocus();
    }

    private void verificaDadosEtiqueta() {
        // Field checks run only when "AA|" occurs after the first character (indexOf > 0); text
        // starting with "AA|" (index 0) or without it skips the comparison and goes straight to
        // the quantity fields.
        if ( editEtiquetaEmbalagem.getText().toString().indexOf("AA|") > 0 ) {
            // The -1 limit keeps trailing empty fields, so a label ending in empty date fields
            // still yields nine or more parts; fewer than nine parts is rejected before any index
            // is read.
            String[] sAnaliseEtiqueta = funcoes.RemovePosAmb(editEtiquetaEmbalagem.getText().toString()).split("\\|", -1);
            if (sAnaliseEtiqueta.length < 9) {
                mensagem = funcoes.mensagem(this, 0, "Erro", "Etiqueta não corresponde ao produto a ser separado!");
                mensagem.positiveButton("Ok", droidDialog -> droidDialog.dismiss() );
                mensagem.show();
                setFocusEmbalagem();
                return;
            }
            // Parts 1 and 3 to 8 are compared with the expected values; parts 0 and 2 are not
            // checked.
            String Et_cod_prod = sAnaliseEtiqueta[1];
            String Et_cod_prodfab = sAnaliseEtiqueta[3];
            String Et_slote_wepd = sAnaliseEtiqueta[4];
            String Et_sserie_wapd = sAnaliseEtiqueta[5];
            String Et_spatrimonio_wepd = sAnaliseEtiqueta[6];
            String Et_dtfabricacao_wapd = sAnaliseEtiqueta[7];
            String Et_dtvalidade_wapd = sAnaliseEtiqueta[8];

            // All seven values must match exactly, case and spaces included; a single difference
            // rejects the label and resets the field.
            if ( (!Pick_cod_prod.equals( Et_cod_prod))
                    || (!Pick_cod_prodfab.equals( Et_cod_prodfab))
                    || (!Pick_slote_wepd.equals( Et_slote_wepd))
                    || (!Pick_sserie_wapd.equals( Et_sserie_wapd))
                    || (!Pick_spatrimonio_wepd.equals( Et_spatrimonio_wepd))
                    || (!Pick_dtfabricacao_wapd.equals( Et_dtfabricacao_wapd))
                    || (!Pick_dtvalidade_wapd.equals( Et_dtvalidade_wapd))  )       {

                mensagem = funcoes.mensagem(this, 0, "Erro", "Etiqueta não corresponde ao produto a ser separado!");
                mensagem.positiveButton("Ok", droidDialog -> droidDialog.dismiss() );
                mensagem.show();

                setFocusEmbalagem();
                return;
            }

        }
        setFocusQuantidade();
    }

    private void setFocusQuantidade() {
        // Secondary packages take focus first when the closed row is visible; otherwise only the
        // fraction field is used.
        if ( linhaSecundaria.getVisibility() == View.VISIBLE )
            setFocusSecundarias();
        else
            setFocusPrimarias();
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
     * Each element of "data" overwrites the shared expected fields, so with several elements the
     * last one drives validation while detail rows build up for all of them.
     */
    private void preencheListView() {
        int nQuantidade, nSecundarias, ndemb_out_wepd;

        try {
            JSONObject jsonObj = new JSONObject( sRetorno );
            JSONObject itemLido = null;
            JSONArray items = jsonObj.getJSONArray("data");
            List<List> ListLabelConteudo = new ArrayList<>();
            for ( int i = 0 ; i < items.length(); i++ ) {
                itemLido = items.getJSONObject( i );
                CodProduto = itemLido.getString("scod_for_prod");
                EtiquetaPicking = itemLido.getString("etiqueta");
                DescricaoProduto = itemLido.getString("snome_prod");
                demb_out_wepd = itemLido.getString("demb_out_wepd");

                Pick_cod_prod = itemLido.getString("cod_prod");
                Pick_cod_prodfab = itemLido.getString("cod_prodfab");
                Pick_slote_wepd = itemLido.getString("slote_wepd");
                Pick_sserie_wapd = itemLido.getString("sserie_wapd");
                Pick_spatrimonio_wepd = itemLido.getString("spatrimonio_wepd");
                Pick_dtfabricacao_wapd = itemLido.getString("dtfabricacao_wapd");
                Pick_dtvalidade_wapd = itemLido.getString("dtvalidade_wapd");
                dQuantFalta = itemLido.getString("dQuantFalta");
                quantidadeSecundarias = itemLido.getString("demb_sec");

                int nQuantFalta = 0;
                nSecundarias = 0;
                ndemb_out_wepd = 0;

                boolean bPicou = false;

                try {
                    // A non-numeric dQuantFalta leaves nQuantFalta at 0, which the zero check
                    // below reports.
                    nQuantFalta = Integer.parseInt( dQuantFalta );
                    bPicou = true;
                } catch ( Exception erro ) {
                    bPicou = false;
                }
                while ( !bPicou ) {
                    bPicou = true;
                }
                // Returning here skips setAdapter at the end, so the list stays empty while the
                // dialog shows.
                if ( nQuantFalta == 0 ) {
                    mensagem = funcoes.mensagem(this, 0, "Erro", "Quantidade Falta = 0 ????  Acione o T.I." );
                    mensagem.positiveButton("Ok", droidDialog -> droidDialog.dismiss() );
                    mensagem.show();
                    return;
                }

                bPicou = false;
                try {
                    ndemb_out_wepd = Integer.parseInt( demb_out_wepd );
                    bPicou = true;
                } catch ( Exception erro ) {
                    bPicou = false;
                }
                while ( !bPicou ) {
                    bPicou = true;
                }
                // A zero multiple is refused here because validation multiplies by it and the
                // display divides by it.
                if ( ndemb_out_wepd == 0 ) {
                    mensagem = funcoes.mensagem(this, 0, "Erro", "Multiplo = 0 ????  Acione o T.I." );
                    mensagem.positiveButton("Ok", droidDialog -> droidDialog.dismiss() );
                    mensagem.show();
                    return;
                }
                try {
                    // An empty or non-numeric demb_sec leaves nSecundarias at 0.
                    nSecundarias = Integer.parseInt( quantidadeSecundarias );
                }
                catch ( Exception erro ) {
                }

                // Embalagens secundárias (fechadas) e restante em fração
                nQuantidade = nQuantFalta;
                // Example: demb_sec 2, multiple 6, falta 30 gives 12 units per closed package,
                // 30/12 = 2 closed, remainder 30 - 24 = 6. If nSecundarias is 0 the division
                // throws, the catch keeps the remainder at the full falta, and the row stays
                // hidden.
                if ( !quantidadeSecundarias.equals("") ) {
                    nSecundarias *= ndemb_out_wepd;
                    try {
                        int nFaltaSecundarias = nQuantidade / nSecundarias;
                        if ( nFaltaSecundarias > 0 ) {
                            txtSecundarias.setText( Integer.toString( nFaltaSecundarias ) + " Fechadas" );
                            linhaSecundaria.setVisibility(View.VISIBLE);
                        }
                        nQuantidade = nQuantFalta - (nFaltaSecundarias * nSecundarias);
                    } catch ( Exception erro ) {
                    }
                    // The input is made visible whenever demb_sec is non-empty, but it shows on
                    // screen only if its row was also made visible above.
                    editSecundarias.setVisibility(View.VISIBLE);
                }
                if (nQuantidade > 0) {
                    try {
                        // The remainder is shown in multiples with integer division: remainder 6
                        // and multiple 6 gives "1 FRAÇÃO", and remainder 7 also gives 1.
                        nQuantidade = nQuantidade / ndemb_out_wepd;
                        txtFracao.setText(Integer.toString(nQuantidade) + " FRAÇÃO");
                    }
                    catch ( Exception erro ) {
                    }
                }
                else {
                    txtFracao.setText( "SEM FRAÇÃO" );
                }
                try {
                    // The total is recomputed from the full falta in multiples, for example 30/6 =
                    // 5, the same unit as the FRAÇÃO count.
                    nQuantidade = nQuantFalta / ndemb_out_wepd;
                }
                catch ( Exception error ){
                }
                txtQuantDispensa.setText( "Falta TOTAL: " + Integer.toString( nQuantidade ) );
                txtDispensacao.setText( "Unid Disp: " + itemLido.getString("sdispensacao_prod").trim());
                txtEmbalagem.setText( "Embalagem: " + itemLido.getString("snome_prodemb"));

                // One scratch list is cleared and refilled for each detail row; each addListaItens
                // call turns the current content into one ListView row.
                ListLabelConteudo.clear();
                List ItemQtde = funcoes.getListLabelConteudo("Quantidade:", itemLido.getString("dquant_wepd"), "#339900");
                ListLabelConteudo.add(ItemQtde);

                listaItens.add( funcoes.addListaItens(ListLabelConteudo, 1) );

                ListLabelConteudo.clear();
                ListLabelConteudo.add( funcoes.getListLabelConteudo("Unid. Medida:" , itemLido.getString("snome_um")  , "#0000FF") );
                listaItens.add( funcoes.addListaItens(ListLabelConteudo, 1) );

                ListLabelConteudo.clear();
                ListLabelConteudo.add( funcoes.getListLabelConteudo("Cliente:" , itemLido.getString("snome_wcli")  , "#0000FF") );
                listaItens.add( funcoes.addListaItens(ListLabelConteudo, 1) );

                ListLabelConteudo.clear();
                ListLabelConteudo.add( funcoes.getListLabelConteudo("Código:" , itemLido.getString("scod_for_prod") , "#FF0000") );
                listaItens.add( funcoes.addListaItens(ListLabelConteudo, 1) );

                ListLabelConteudo.clear();
                ListLabelConteudo.add( funcoes.getListLabelConteudo("Nome:" , itemLido.getString("snome_prod") , "#ff4500") );

                ListLabelConteudo.clear();
                ListLabelConteudo.add( funcoes.getListLabelConteudo("Lote:" , itemLido.getString("slote_wepd") , "#FF0000") );
                listaItens.add( funcoes.addListaItens(ListLabelConteudo, 1) );

                ListLabelConteudo.clear();
                ListLabelConteudo.add( funcoes.getListLabelConteudo("Série:" , itemLido.getString("sserie_wapd") , "#ff4500") );

                ListLabelConteudo.clear();
                ListLabelConteudo.add( funcoes.getListLabelConteudo("Marca:" , itemLido.getString("spatrimonio_wepd") , "#339900") );
                listaItens.add( funcoes.addListaItens(ListLabelConteudo, 1) );

                ListLabelConteudo.clear();
                ListLabelConteudo.add( funcoes.getListLabelConteudo("Dt Validade:" , itemLido.getString("dtvalidade_wapd") , "#0000FF") );
                listaItens.add( funcoes.addListaItens(ListLabelConteudo, 1) );

                ListLabelConteudo.clear();
                ListLabelConteudo.add( funcoes.getListLabelConteudo("Dt Fabricação:" , itemLido.getString("dtfabricacao_wapd") , "#FF0000") );
                listaItens.add( funcoes.addListaItens(ListLabelConteudo, 1) );

                ListLabelConteudo.clear();
                ListLabelConteudo.add( funcoes.getListLabelConteudo("Descrição:" , itemLido.getString("sdescshort_prod") , "#ff4500") );
                listaItens.add( funcoes.addListaItens(ListLabelConteudo, 1) );
            }
        } catch ( Exception erro) {
            // A missing key or bad JSON lands here; rows added before the failure are kept and
            // still shown by the adapter below.
            mensagem = funcoes.mensagem(this, 0, "Erro", "Foi recebido informações truncadas! " + erro );
            mensagem.positiveButton("Ok", droidDialog -> droidDialog.dismiss() );
            mensagem.show();
        }

        // Set once after the loop, on success and after a caught exception alike.
        listView.setAdapter( funcoes.GeraListView(this, listaItens, 1) );
    }

    private void perguntaAcusarDivergenciaProduto() {
        // A "Não" in either dialog puts focus back on the label field, which also resets its
        // content.
        mensagem = funcoes.mensagem(this, 0, "Por favor... Confirme!", "Deseja ACUSAR DIVERGENCIA desse Produto/Lote?");
        mensagem.positiveButton("Sim", droidDialog -> {
            droidDialog.dismiss();
            perguntaConfirmarDivegenciaProduto();
        });
        mensagem.negativeButton("Não", droidDialog -> {
            droidDialog.dismiss();
            setFocusEmbalagem();
        });
        mensagem.show();
    }
    private void perguntaConfirmarDivegenciaProduto() {
        mensagem = funcoes.mensagem(this, 0, "Por favor... Confirme!", "VOCE TEM CERTEZA? ISSO É IRREVERSIVEL. CONFIRMA???");
        mensagem.positiveButton("Sim", droidDialog -> {
            droidDialog.dismiss();
            acusarDivergenciaProduto();
        });
        mensagem.negativeButton("Não", droidDialog -> {
            droidDialog.dismiss();
            setFocusEmbalagem();
        });
        mensagem.show();
    }
    
    private void acusarDivergenciaProduto() {
        // The flag must be set before validation is called, because it chooses the branch that
        // skips the quantity checks.
        divergencia = "1";
        // Filling the field with the expected label gets past the empty-label check in
        // validaMovimentoPosicaoEtiqueta.
        editEtiquetaEmbalagem.setText( EtiquetaPicking );
        validaMovimentoPosicaoEtiqueta();
    }

    private void validaMovimentoPosicaoEtiqueta() {
        // The field is rewritten with the RemovePosAmb result before the empty check, so the label
        // sent below is the rewritten text.
        editEtiquetaEmbalagem.setText( funcoes.RemovePosAmb(editEtiquetaEmbalagem.getText().toString()));
        if ( editEtiquetaEmbalagem.getText().toString().trim().equals("") ) {
            mensagem = funcoes.mensagem(this, 0, "Erro", "Etiqueta precisa ser especificada!");
            mensagem.positiveButton("Ok", droidDialog -> {
                droidDialog.dismiss();
                setFocusEmbalagem();
            });
            mensagem.show();
            return;
        }

        // Parameters are collected as strings and passed to ConexaoREST as the list's toString
        // form, bracketed and comma-separated.
        List<String> strParametro = new ArrayList<>();
        strParametro.add( funcoes.getParametroToString("derrubada_we", derrubada_we) );
        strParametro.add( funcoes.getParametroToString("sshow_wmse", Posicao) );

        // A divergence reports the expected label and the whole missing quantity, whatever the
        // quantity fields contain.
        if ( divergencia.equals("1") ) {
            strParametro.add( funcoes.getParametroToString("etiqueta", EtiquetaPicking) );
            strParametro.add( funcoes.getParametroToString("diverg", divergencia) );
            strParametro.add( funcoes.getParametroToString("dquant_wepd", dQuantFalta) );
        }
        else {
            String sQuantSecundarias = editSecundarias.getText().toString().trim();
            String sQuantPrimarias = editPrimarias.getText().toString().trim();

            int nQuantFalta = 0;
            int ndemb_out_wepd = 0;
            int nQuantSecundarias = 0;
            int nSeparadoSecundarias = 0;
            int nSeparadoPrimarias = 0;
            // Values that do not parse count as 0; a 0 multiple makes the total 0, which the check
            // below rejects.
            try {nQuantFalta = Integer.parseInt( dQuantFalta );} catch ( Exception erro ) {}
            try {ndemb_out_wepd = Integer.parseInt( demb_out_wepd );} catch ( Exception erro ) {}
            try {nQuantSecundarias = Integer.parseInt(quantidadeSecundarias);} catch (Exception erro) {}

            // An empty field counts as 0, but non-numeric text stops validation and refocuses that
            // field.
            if ( !editSecundarias.getText().toString().trim().equals( "" ) ) {
                try {
                    nSeparadoSecundarias = Integer.parseInt(sQuantSecundarias);
                } catch (Exception erro) {
                    mensagem = funcoes.mensagem(this, 0, "Erro", "FECHADAS não é um numero válido!");
                    mensagem.positiveButton("Ok", droidDialog -> {
                        droidDialog.dismiss();
                        setFocusSecundarias();
                    });
                    mensagem.show();
                    return;
                }
            }

            if ( !editPrimarias.getText().toString().trim().equals( "" ) ) {
                try {
                    nSeparadoPrimarias = Integer.parseInt(sQuantPrimarias);
                } catch (Exception erro) {
                    mensagem = funcoes.mensagem(this, 0, "Erro", "FRAÇÃO não é um numero válido!");
                    mensagem.positiveButton("Ok", droidDialog -> {
                        droidDialog.dismiss();
                        setFocusPrimarias();
                    });
                    mensagem.show();
                    return;
                }
            }

            // Total in base units. Example: demb_sec 2, multiple 6, 2 closed and 1 fraction gives
            // 2*2*6 + 1*6 = 30, accepted when falta is 30; 3 closed gives 42, rejected as too
            // much.
            int nSeparadoTotal = (nSeparadoSecundarias * nQuantSecundarias * ndemb_out_wepd) + (nSeparadoPrimarias * ndemb_out_wepd);

            if ( nSeparadoTotal > nQuantFalta ) {
                mensagem = funcoes.mensagem(this, 0, "Erro", "Quantidade informada é MAIOR que a necessária!");
                mensagem.positiveButton("Ok", droidDialog -> {
                    droidDialog.dismiss();
                    setFocusQuantidade();
                });
                mensagem.show();
                return;
            }

            // Both fields empty gives 0 and lands here.
            if ( nSeparadoTotal <= 0 ) {
                mensagem = funcoes.mensagem(this, 0, "Erro", "Quantidade TOTAL informada é INVÁLIDA!");
                mensagem.positiveButton("Ok", droidDialog -> {
                    droidDialog.dismiss();
                    setFocusQuantidade();
                });
                mensagem.show();
                return;
            }

            String sQuantSeparada = Integer.toString( nSeparadoTotal );
            String sEtiqueta = editEtiquetaEmbalagem.getText().toString();
            strParametro.add( funcoes.getParametroToString("etiqueta", sEtiqueta) );
            strParametro.add( funcoes.getParametroToString("dquant_wepd", sQuantSeparada) );
        }

        // Added last on both branches, so the server always receives the expected product code.
        strParametro.add( funcoes.getParametroToString("cod_prod", Pick_cod_prod) );

        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login );
        intent.putExtra("sSenha", user_Senha );
        intent.putExtra("sConexao", url_BaseConexao );
        intent.putExtra("metodo", "coletors/picking_separa_posicao_produto_derrubada.json" );
        intent.putExtra("parametros", strParametro.toString() );
        start_ValidaMovimentoPosicaoEtiqueta.launch(intent);
    }
    /**
     * The callback passes the result code on, because analisaRetorno needs it to interpret the
     * reply.
     */
    ActivityResultLauncher<Intent> start_ValidaMovimentoPosicaoEtiqueta = registerForActivityResult( new ActivityResultContracts.StartActivityForResult(), result -> retornoValidaMovimentoPosicaoEtiqueta(result.getResultCode(), result.getData()) );

    private void retornoValidaMovimentoPosicaoEtiqueta(int resultCode, Intent data) {
        // An empty result puts focus back on the label; any truncated-error text is then saved,
        // and startIntent_all is passed so that anything launched through it finishes this screen
        // with its own code.
        sRetorno = funcoes.analisaRetorno(this, resultCode, data);
        if ( sRetorno.equals("") ) {
            setFocusEmbalagem();
            sRetorno = funcoes.getErroTruncado();
            if ( !sRetorno.equals("") ) {
                funcoes.salvarErros( this, startIntent_all , sRetorno, user_Login, user_Senha, url_BaseConexao );
            }
            return;
        }
        else {
            // "ABORTAR" ends the step with code 1000 before the data section is read.
            if ( funcoes.getValorChaveREST(sRetorno, "codigoRetorno").equals("ABORTAR") ) {
                finalizaActivity(1000);
                return;
            }
        }
        Valida_Saida_posicao_EtiquetaRetorno();
    }

    private void Valida_Saida_posicao_EtiquetaRetorno() {
        // countback is checked before picking; a reply with countback "1" never reaches the
        // picking codes.
        if ( funcoes.getValorFromData(sRetorno, "countback").equals("1") ) {
            mensagemCountBack();
            return;
        }
        String picking = funcoes.getValorFromData(sRetorno, "picking");
        // The picking values 0, 1 and 2 become the result code unchanged; any other value leaves
        // the screen open with no message.
        if ( picking.equals("0") ) {
            finalizaActivity(0);
            return;
        }
        if ( picking.equals("1") ) {
            finalizaActivity(1);
            return;
        }
        if ( picking.equals("2") ) {
            finalizaActivity(2);
            return;
        }
    }

    private void mensagemCountBack() {
        mensagem = funcoes.mensagem(this, 3, "Atenção", "Separação deste item terminou! Efetue o COUNTBACK...");
        mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
            @Override
            public void onPositive(Dialog droidDialog) {
                droidDialog.dismiss();
                // The count-back screen starts only after the dialog is dismissed with OK.
                efetuarCountBack();
            }
        });
        mensagem.show();
    }

    private void efetuarCountBack() {
        // Sends the session, position and product identity; the position goes under the key
        // "posicao", not "sshow_wmse".
        Intent intent = new Intent(this, SepararDerrubadaCountBack.class);
        intent.putExtra("sLogin", user_Login  );
        intent.putExtra("sSenha", user_Senha  );
        intent.putExtra("sConexao", url_BaseConexao  );
        intent.putExtra("sSistemaColetor", sSistemaColetor  );
        intent.putExtra("unidade", Unidade  );
        intent.putExtra("armazem", Armazem  );
        intent.putExtra("posicao", Posicao  );
        intent.putExtra("codproduto", CodProduto  );
        intent.putExtra("descricao", DescricaoProduto  );
        intent.putExtra("cod_prod", Pick_cod_prod  );
        intent.putExtra("derrubada_we", derrubada_we  );
        intent.putExtra("pendencia", pendencia  );
        startIntent_all.launch(intent);
    }

    private void pularProduto() {
        mensagem = funcoes.mensagem(this, 2, "Por favor... Confirme!", "Deseja pular o produto?");
        mensagem.positiveButton("Sim", new DroidDialog.onPositiveListener() {
            @Override
            public void onPositive(Dialog droidDialog) {
                droidDialog.dismiss();
                // Skipping ends with code 1, the same code as a server reply of picking "1", so
                // the caller sees no difference between the two.
                finalizaActivity( 1 );
            }
        });
        mensagem.negativeButton("Não", new DroidDialog.onNegativeListener() {
            @Override
            public void onNegative(Dialog droidDialog) {
                // "Não" only closes the dialog; the label field and focus stay as they were.
                droidDialog.dismiss();
            }
        });
        mensagem.show();
    }

    /**
     * The count-back screen's code, or RESULT_CANCELED (0) when it closes without a result,
     * becomes this screen's result code unchanged.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult( new ActivityResultContracts.StartActivityForResult(), result -> finalizaActivity( result.getResultCode() ) );

}
