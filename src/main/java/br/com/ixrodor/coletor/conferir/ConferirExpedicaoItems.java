/*
 * Runs the check screen for one shipment document. It draws the list from the "detalhe" extra as
 * colored cards and reads labels typed, scanned or taken from the camera. Each server request goes
 * through the ConexaoREST activity using activity-result launchers, and each reply comes back to a
 * matching retorno* method. On an empty reply that method logs any truncated error and stays;
 * otherwise it opens a child screen or ends this one. The caller gets RESULT_FIRST_USER after
 * back, finalize or manifest emission, and RESULT_FIRST_USER + 1 after a non-TROCA label reply, a
 * removal, or a return from the products or volumes screen.
 */
package br.com.ixrodor.coletor.conferir;

import android.app.Activity;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.adapters.AdapterCardView;
import br.com.ixrodor.coletor.adapters.ItemListViewCard;
import br.com.ixrodor.coletor.adapters.ViewCamera;
import br.com.ixrodor.coletor.consultas.ConsultaConsultarVolume01;
import br.com.ixrodor.coletor.funcoes.ConexaoREST;
import br.com.ixrodor.coletor.funcoes.Funcoes;

import com.droidbyme.dialoglib.DroidDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConferirExpedicaoItems extends AppCompatActivity {

    /**
     * Cards built by preencheListView; the list is cleared and refilled on every call, so it
     * always mirrors the current retorno.
     */
    private List<ItemListViewCard> listaItens;
    private final Funcoes funcoes = new Funcoes();
    /**
     * Builder of the most recent dialog; each confirmation overwrites it, so it never refers to an
     * earlier dialog.
     */
    private DroidDialog.Builder mensagem;
    private ImageView imgQrCodeExpedicao;
    /**
     * retorno holds the list that preencheListView draws (the "detalhe" extra). Only the
     * products/volumes reply replaces it, just before the child screen opens; the other replies
     * and the camera text are kept in locals.
     */
    private String retorno, user_Login, user_Senha, url_BaseConexao, sSistemaColetor, tipoConferencia = "", podeEmitirManifesto = "";
    private EditText editEtiquetaExpedicao;
    private ListView listView;
    private ImageButton btVerProdutos, btVerVolumes, btExcluir;
    private LinearLayout linhaOpcoes, linhaEmitirManifesto;
    private TextView numeroDocumento;
    /**
     * Stays null until onCreateOptionsMenu runs, which can happen after onCreate has already
     * called preencheListView. That is why preencheListView checks for null and
     * onCreateOptionsMenu checks conferenciaConcluida again.
     */
    private Menu myMenu;
    private Button btEmitirManifesto;
    /**
     * Set by preencheListView: true unless at least one card has a counted value different from
     * its total.
     */
    private boolean conferenciaConcluida;
    /**
     * VER_PRODUTOS and VER_VOLUMES only tell retornoConsultaProdutosExpedicao which child screen
     * to open. They share values with result codes but are never passed to setResult.
     */
    private static final int VER_PRODUTOS = Activity.RESULT_FIRST_USER;
    private static final int VER_VOLUMES = Activity.RESULT_FIRST_USER + 1;
    /**
     * Stays 0 until a button is pressed; any value other than VER_PRODUTOS opens the volumes
     * screen.
     */
    private int opcaoSelecionada = 0;
    /**
     * Title of the last card tapped, or "" after a tap unchecks a card; it is sent as cod_we in
     * the removal and products/volumes requests.
     */
    private String item_selecionado = "";

    /**
     * Returns the same intent this screen was started with, so the caller gets its own extras back
     * along with the code.
     */
    private void finalizaActivity(int codigoRetorno){
        setResult(codigoRetorno, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back reports the same code as a confirmed finalize, so the caller cannot tell the two
        // apart.
        finalizaActivity(Activity.RESULT_FIRST_USER);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_conferir_entrada, menu );
        myMenu = menu;
        // The item is hidden first and shown again only when the check is already complete,
        // because the list may have been drawn before the menu existed.
        myMenu.findItem(R.id.menu_finalizar_entrada).setVisible(false);
        if (conferenciaConcluida && myMenu != null){
            myMenu.findItem(R.id.menu_finalizar_entrada).setVisible(true);
        }
        Drawable drawable = menu.findItem(R.id.menu_finalizar_entrada).getIcon();
        if (drawable != null) {
            // mutate() makes the red filter apply only to this icon and not to other users of the
            // same drawable resource.
            drawable.mutate();
            drawable.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_finalizar_entrada) {
            // This only opens the confirmation; finalizing sends no request and just ends the
            // screen with RESULT_FIRST_USER.
            PerguntaFinalizarConferencia();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_conferir_expedicao_items);

        // Every extra read here must be present, because toString() is called on the result of
        // getSerializableExtra and a missing key throws a NullPointerException.
        user_Login              = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha              = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao         = getIntent().getSerializableExtra("sConexao").toString();
        sSistemaColetor         = getIntent().getSerializableExtra("sSistemaColetor").toString();
        retorno                 = getIntent().getSerializableExtra("detalhe").toString();
        tipoConferencia         = getIntent().getSerializableExtra("tipoConferencia").toString();
        String podeExcluirConferencia = getIntent().getSerializableExtra("excluirExpedicao").toString();

        TextView txtPalete      = findViewById(R.id.txtPalete);
        TextView txtExcluir     = findViewById(R.id.txtExcluir);
        numeroDocumento         = findViewById(R.id.editPalete);
        btVerProdutos           = findViewById(R.id.btVerProdutos);
        TextView txtVerProduto  = findViewById(R.id.txtVerProduto);
        btVerVolumes            = findViewById(R.id.btVerVolumes);
        btExcluir               = findViewById(R.id.btExcluir);
        linhaOpcoes             = findViewById(R.id.linhaOpcoes);
        linhaEmitirManifesto    = findViewById(R.id.linhaEmitirManifesto);
        linhaEmitirManifesto.setVisibility(View.GONE);
        btEmitirManifesto       = findViewById(R.id.btEmitirManifesto);
        // Any value other than exactly "SIM" hides the delete button and its label.
        if(!podeExcluirConferencia.equals("SIM")){
            btExcluir.setVisibility(View.GONE);
            txtExcluir.setVisibility(View.GONE);
        }

        // Only "ciclica", "pre_conferencia" and "embarque" change the title, the label and the
        // document number. Any other value keeps the layout defaults, and podeEmitirManifesto
        // stays "".
        if(tipoConferencia.equals("ciclica")){
            setTitle("Conferência Ciclica");
            txtPalete.setText(R.string.palete);
            numeroDocumento.setText(getIntent().getSerializableExtra("numeroEmbarque").toString());
        }

        if(tipoConferencia.equals("pre_conferencia")){
            setTitle("Pré-Conferencia");
            txtPalete.setText(R.string.manifesto);
            btVerProdutos.setVisibility(View.GONE);
            txtVerProduto.setVisibility(View.GONE);
            numeroDocumento.setText(getIntent().getSerializableExtra("manifesto_id").toString());
        }

        if(tipoConferencia.equals("embarque")){
            setTitle("Conferencia Embarque");
            btVerProdutos.setVisibility(View.GONE);
            txtVerProduto.setVisibility(View.GONE);
            txtPalete.setText(R.string.manifesto);
            numeroDocumento.setText(getIntent().getSerializableExtra("manifesto_id").toString());
            podeEmitirManifesto = getIntent().getSerializableExtra("pode_emitir_manifesto").toString();
        }

        editEtiquetaExpedicao = findViewById(R.id.editEtiquetaExpedicao);

        imgQrCodeExpedicao  = findViewById(R.id.imgQrCodeExpedicao);
        // Only "0" shows the camera button; other values use INVISIBLE, which keeps its space in
        // the layout.
        if(sSistemaColetor.equals("0")) {
            imgQrCodeExpedicao.setVisibility(View.VISIBLE);
        }else{
            imgQrCodeExpedicao.setVisibility(View.INVISIBLE);
        }

        // A failed read of total_palete is ignored and the counter keeps whatever text the layout
        // gives it.
        try {
            TextView txtQuantVolumes = findViewById(R.id.txQdeVolumes);
            if(!funcoes.getValorChaveREST(retorno, "total_palete").isEmpty()) {
                txtQuantVolumes.setText(funcoes.getValorChaveREST(retorno, "total_palete"));
            }else{
                txtQuantVolumes.setText("");
            }
        }catch (Exception ignored){}

        listView = findViewById(R.id.listView);
        listaItens = new ArrayList<>();
        // The list is drawn before the listeners are attached; the options row then starts hidden,
        // and the label field is cleared and focused.
        preencheListView();
        eventos();
        exibirOpcoes(false);
        setEditEtiquetaExpedicao();
    }

    private void eventos() {
        imgQrCodeExpedicao.setOnClickListener( v -> {
            //Abre activity para efetuar a leitura do QrCode
            Intent intent = new Intent(ConferirExpedicaoItems.this, ViewCamera.class);
            start_ViewCamera.launch(intent);
        });

        editEtiquetaExpedicao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This runs on every change, including setText calls made by this class, so a
                // value that passes VerificaCodigoBarras starts a lookup.
                if(funcoes.VerificaCodigoBarras(s.toString())){
                    ConsultaEtiquetaExpedicao();
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        // A tap toggles both the row checkbox and the card's checked flag. Tapping a second card
        // while the first is still checked leaves the first checked, and item_selecionado then
        // holds only the second title.
        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            Object o = adapterView.getAdapter().getItem(i);
            ItemListViewCard itemListViewCard = (ItemListViewCard) o;
            CheckBox itemCheckbox = view.findViewById(R.id.checkBox);
            if (itemCheckbox.isChecked()){
                itemCheckbox.setChecked(false);
                itemListViewCard.setChecked(false);
                exibirOpcoes(false);
                item_selecionado = "";
            }else{
                itemCheckbox.setChecked(true);
                itemListViewCard.setChecked(true);
                exibirOpcoes(true);
                item_selecionado = itemListViewCard.getLblTitulo();
            }
        });

        // The list is rebuilt before the request, but item_selecionado is not cleared, so the
        // request still carries the tapped card's cod_we.
        btVerProdutos.setOnClickListener(view -> {
            exibirOpcoes(false);
            opcaoSelecionada = VER_PRODUTOS;
            preencheListView();
            consultaProdutosExpedicao();
        });

        btVerVolumes.setOnClickListener(view -> {
            exibirOpcoes(false);
            opcaoSelecionada = VER_VOLUMES;
            preencheListView();
            consultaProdutosExpedicao();
        });

        // The removal only happens through the confirmation dialog, which calls excluirConferencia
        // on "Sim".
        btExcluir.setOnClickListener(view -> {
            exibirOpcoes(false);
            preencheListView();
            confirmaexcluirConferencia();
        });

        btEmitirManifesto.setOnClickListener(v -> confirmarEmitirManifesto());
    }

    private void exibirOpcoes(boolean opcao){
        if(opcao){
            linhaOpcoes.setVisibility(View.VISIBLE);
        }else{
            linhaOpcoes.setVisibility(View.GONE);
        }
    }

    private void preencheListView() {
        // The manifest row is hidden at the start of every redraw and shown again only when the
        // completion conditions below hold.
        linhaEmitirManifesto.setVisibility(View.GONE);
        // Starts true and is cleared by any yellow card, so a list with only green or white cards
        // counts as complete.
        conferenciaConcluida = true;
        int contador = 0;
        try {
            //Tratar o retorno recebido
            JSONObject jsonObj      = new JSONObject(retorno);
            JSONArray items         = jsonObj.getJSONArray("data");
            String lblCodigo , lblWe  , lblVolumes, colorCardView;
            List<List> ListLabelConteudo = new ArrayList<>();
            listaItens.clear();
            JSONObject item;
            // Items are read in order. The first item whose cod_we is "0" ends the loop: later
            // items are skipped, and the menu, the manifest row and the adapter are then updated
            // from the items read so far.
            for(int a = 0; a < items.length(); a++) {
                item = items.getJSONObject(a);
                if(!item.getString("cod_we").equals("0")) {
                    lblVolumes  = "Volumes:";
                    colorCardView = "#FFFFFF";
                    ListLabelConteudo.clear();

                    lblCodigo = item.getString("cod_we");
                    ListLabelConteudo.add(funcoes.getListLabelConteudo(lblCodigo, "", "0"));

                    lblWe = "wSaída: ";
                    String conteudoWe = item.getString("cod_we");
                    ListLabelConteudo.add(funcoes.getListLabelConteudo(lblWe, conteudoWe, "#0000FF"));

                    String conteudoVolumes = item.getString("qtd_volumes");
                    // qtd_volumes is split at its first "/". For example, "3 / 5" gives contados
                    // "3" and total "5", which makes a yellow card and an incomplete check. "5 /
                    // 5" gives a green card. A value with no "/" makes substring(0, -1) throw, and
                    // the catch below handles it.
                    String contados = conteudoVolumes.substring(0, conteudoVolumes.indexOf("/")).trim();
                    String total = conteudoVolumes.substring(conteudoVolumes.indexOf("/") + 1).trim();

                    // A counted value of "???" leaves the card white and does not affect
                    // completion.
                    if (contados.equals(total) && !contados.equals("???")){colorCardView = "#00FF00";}
                    if (!contados.equals(total) && !contados.equals("???")) {
                        colorCardView = "#FFCC00";
                        conferenciaConcluida = false;
                    }
                    ListLabelConteudo.add(funcoes.getListLabelConteudo(lblVolumes, conteudoVolumes, "0"));

                    listaItens.add(new ItemListViewCard(ListLabelConteudo, true, colorCardView));
                    contador++;
                }else{
                    break;
                }
            }
        }catch (Exception a){
            mensagem = funcoes.mensagem(ConferirExpedicaoItems.this, 0, "Erro", "Foi recebido informações truncadas! " + a);
            mensagem.positiveButton("Ok", Dialog::dismiss);
            mensagem.show();
        }

        // contador > 0 keeps an empty list from counting as complete. A complete embarque check
        // shows the emission row only when podeEmitirManifesto is "SIM"; the other types show the
        // finalize menu item instead.
        if (conferenciaConcluida && contador > 0){
            if (!tipoConferencia.equals("embarque")) {
                if (myMenu != null) {
                    myMenu.findItem(R.id.menu_finalizar_entrada).setVisible(true);
                }
            }
            if (tipoConferencia.equals("embarque")){
                if (podeEmitirManifesto.equals("SIM")) {
                    linhaEmitirManifesto.setVisibility(View.VISIBLE);
                }
            }
        }

        // When no card was built, the adapter is neither set nor replaced.
        if (!listaItens.isEmpty()) {
            AdapterCardView adapterCardView = new AdapterCardView(this, listaItens, R.layout.layout_cardview, 1, 1.0F);
            adapterCardView.notifyDataSetChanged();
            listView.setAdapter(adapterCardView);
        }
    }

    private void setEditEtiquetaExpedicao(){
        editEtiquetaExpedicao.setText("");
        editEtiquetaExpedicao.setFocusable(true);
        editEtiquetaExpedicao.requestFocus();
    }

    /**
     * The result is ignored; this launcher is only passed to salvarErros so it can start its own
     * screen.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
            });

    /**
     * The launchers are field initializers because registerForActivityResult must be called before
     * the activity is started.
     */
    ActivityResultLauncher<Intent> start_ConsultaEtiquetaExpedicao = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> retornoConsultaEtiquetaExpedicao(result.getResultCode(), result.getData()));

    ActivityResultLauncher<Intent> start_excluirConferencia = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> retornoExcluirConferencia(result.getResultCode(), result.getData()));

    ActivityResultLauncher<Intent> start_ConsultaProdutosExpedicao = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> retornoConsultaProdutosExpedicao(result.getResultCode(), result.getData()));

    /**
     * Whatever the products screen returns, this screen ends with RESULT_FIRST_USER + 1;
     * start_ExibeVolumes does the same for the volumes screen.
     */
    ActivityResultLauncher<Intent> start_ExibeProdutos = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> finalizaActivity(Activity.RESULT_FIRST_USER + 1));

    /**
     * The camera's result code is ignored; retornoViewCamera passes 999 to analisaRetorno instead.
     */
    ActivityResultLauncher<Intent> start_ViewCamera = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> retornoViewCamera(result.getData()));

    ActivityResultLauncher<Intent> start_ExibeVolumes = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> finalizaActivity(Activity.RESULT_FIRST_USER + 1));

    ActivityResultLauncher<Intent> start_emitirManifesto = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> retornoEmitirManifesto(result.getResultCode(), result.getData()));

    private void retornoViewCamera(Intent data){
        // Setting the scanned text into the field fires the text watcher, which may start the
        // label lookup.
        String retorno = funcoes.analisaRetorno(this, 999, data);
        // An empty result means nothing was read, so the field is left as it is.
        if (retorno.equals("")){return;}
        String texto = retorno + "#@";
        editEtiquetaExpedicao.setText(texto);
    }

    private void ConsultaEtiquetaExpedicao(){
        //Limpa o código lido antes da consulta
        editEtiquetaExpedicao.setText(funcoes.RemovePosAmb(editEtiquetaExpedicao.getText().toString()));

        //Consulta a etiqueta lida no servidor
        List<String> strParametro;
        strParametro = new ArrayList<>();
        // numeroDocumento holds numeroEmbarque for "ciclica" and manifesto_id for the other types,
        // and it is sent as sid_embarque_we.
        strParametro.add(funcoes.getParametroToString("sid_embarque_we", numeroDocumento.getText().toString()));
        strParametro.add(funcoes.getParametroToString("etiqueta", editEtiquetaExpedicao.getText().toString()));
        strParametro.add(funcoes.getParametroToString("tipo_conferencia", tipoConferencia));

        Intent intent = new Intent(ConferirExpedicaoItems.this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("parametros", strParametro.toString());
        // Only "ciclica" uses the cyclic endpoint; every other type uses the manifesto endpoint.
        // The removal and products requests follow the same rule.
        if (tipoConferencia.equals("ciclica")) {
            intent.putExtra("metodo", "coletors/conferencia_volume_ciclica.json");
        }else{
            intent.putExtra("metodo", "coletors/conferencia_volume_manifesto.json");
        }
        start_ConsultaEtiquetaExpedicao.launch(intent);
    }

    private void retornoConsultaEtiquetaExpedicao(int resultCode, Intent data){
        // An empty reply means the request failed. Any truncated error is saved through
        // salvarErros, and the field is cleared and refocused for the next label.
        String retorno = funcoes.analisaRetorno(this, resultCode, data);
        if(retorno.equals("")){
            retorno = funcoes.getErroTruncado();
            if(!retorno.equals("")){
                funcoes.salvarErros(ConferirExpedicaoItems.this, startIntent_all, retorno, user_Login, user_Senha, url_BaseConexao);
            }
            setEditEtiquetaExpedicao();
            return;
        }
        // Replies with any other result code do nothing here, so the scanned text stays in the
        // field.
        if (resultCode == Activity.RESULT_FIRST_USER) {
            // On a TROCA reply, confirming calls excluirConferencia with the current
            // item_selecionado, which is "" if no card is selected.
            if(funcoes.getValorChaveREST(retorno, "status").equals("TROCA")){
                mensagem = funcoes.mensagem(this, 3, "Por favor... Confirme!",
                        funcoes.getValorChaveREST(retorno, "message"));
                mensagem.positiveButton("Sim", dialog -> {
                    dialog.dismiss();
                    excluirConferencia();
                });
                mensagem.negativeButton("Não", dialog -> {
                    dialog.dismiss();
                    setEditEtiquetaExpedicao();
                });
                mensagem.show();
            }else{
                // Any other status ends the screen with RESULT_FIRST_USER + 1.
                finalizaActivity(Activity.RESULT_FIRST_USER + 1);
            }
        }
    }

    /**
     * retorno here is the products/volumes reply stored by retornoConsultaProdutosExpedicao, not
     * the list received at start.
     */
    private void exibeProdutos(){
        Intent intent = new Intent(ConferirExpedicaoItems.this, ConsultaConsultarVolume01.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("detalhe", retorno);
        start_ExibeProdutos.launch(intent);
    }

    private void exibeVolumes(){
        Intent intent = new Intent(ConferirExpedicaoItems.this, ConferirExpedicaoVolume02.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("detalhe", retorno);
        start_ExibeVolumes.launch(intent);
    }

    /**
     * "Não" only closes the dialog and clears and refocuses the label field, so nothing is sent.
     */
    private void confirmaexcluirConferencia() {
        mensagem = funcoes.mensagem(this, 3, "Cuidado!", "Confirma a exclusão do Item?");
        mensagem.positiveButton("Sim", dialog -> {
            dialog.dismiss();
            excluirConferencia();
        });
        mensagem.negativeButton("Não", dialog -> {
            dialog.dismiss();
            setEditEtiquetaExpedicao();
        });
        mensagem.show();
    }

    /**
     * The removal is identified by the document number, the selected cod_we and the check type.
     */
    private void excluirConferencia(){
        List<String> strParametro = new ArrayList<>();
        strParametro.add(funcoes.getParametroToString("sid_embarque_we", numeroDocumento.getText().toString()));
        strParametro.add(funcoes.getParametroToString("cod_we", item_selecionado));
        strParametro.add(funcoes.getParametroToString("tipo_conferencia", tipoConferencia));

        Intent intent = new Intent(ConferirExpedicaoItems.this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("parametros", strParametro.toString());
        if (tipoConferencia.equals("ciclica")) {
            intent.putExtra("metodo", "coletors/remover_conferencia_volume_ciclica.json");
        }else{
            intent.putExtra("metodo", "coletors/remover_conferencia_volume_manifesto.json");
        }
        start_excluirConferencia.launch(intent);
    }

    /**
     * An empty reply saves any truncated error and stays on this screen. A non-empty reply ends it
     * with RESULT_FIRST_USER + 1 without redrawing the list.
     */
    private void retornoExcluirConferencia(int resultCode, Intent data){
        String retorno = funcoes.analisaRetorno(this, resultCode, data);
        if(retorno.equals("")){
            retorno = funcoes.getErroTruncado();
            if(!retorno.equals("")){
                funcoes.salvarErros(ConferirExpedicaoItems.this, startIntent_all, retorno, user_Login, user_Senha, url_BaseConexao);
            }
            return;
        }
        finalizaActivity(Activity.RESULT_FIRST_USER + 1);
    }

    /**
     * "Não" only closes the dialog.
     */
    private void PerguntaFinalizarConferencia() {
        mensagem = funcoes.mensagem(this, 3, "Por favor... Confirme!", "Desaja FINALIZAR a conferência ?");
        mensagem.positiveButton("Sim", dialog -> {
            dialog.dismiss();
            finalizarConferencia();
        });
        mensagem.negativeButton("Não", dialog -> dialog.dismiss());
        mensagem.show();
    }

    /**
     * Finalizing sends nothing; it reports RESULT_FIRST_USER, the same code as back.
     */
    private void finalizarConferencia(){
        finalizaActivity(Activity.RESULT_FIRST_USER);
    }

    /**
     * This request runs only after one of the two buttons has set opcaoSelecionada, which later
     * decides the child screen.
     */
    private void consultaProdutosExpedicao(){
        List<String> strParametro = new ArrayList<>();
        strParametro.add(funcoes.getParametroToString("sid_embarque_we", numeroDocumento.getText().toString()));
        strParametro.add(funcoes.getParametroToString("cod_we", item_selecionado));
        strParametro.add(funcoes.getParametroToString("tipo_conferencia", tipoConferencia));

        Intent intent = new Intent(ConferirExpedicaoItems.this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("parametros", strParametro.toString());
        if (tipoConferencia.equals("ciclica")) {
            intent.putExtra("metodo", "coletors/consulta_itens_we_ciclica.json");
        }else{
            intent.putExtra("metodo", "coletors/consulta_itens_we_manifesto.json");
        }
        start_ConsultaProdutosExpedicao.launch(intent);
    }

    /**
     * An empty reply saves any truncated error and leaves both retorno and the cards unchanged.
     */
    private void retornoConsultaProdutosExpedicao(int resultCode, Intent data){
        String retorno = funcoes.analisaRetorno(this, resultCode, data);
        if(retorno.equals("")){
            retorno = funcoes.getErroTruncado();
            if(!retorno.equals("")){
                funcoes.salvarErros(ConferirExpedicaoItems.this, startIntent_all, retorno, user_Login, user_Senha, url_BaseConexao);
            }
            return;
        }
        // The reply replaces the field so that exibeProdutos or exibeVolumes sends it as
        // "detalhe".
        this.retorno = retorno;
        if (opcaoSelecionada == VER_PRODUTOS){
            exibeProdutos();
        }else{
            exibeVolumes();
        }
    }

    /**
     * "Sim" queues the manifest; "Não" closes the dialog and clears and refocuses the label field.
     */
    private void confirmarEmitirManifesto() {
        mensagem = funcoes.mensagem(this, 2, "Cuidado!", "Confirma a emissão do manifesto?");
        mensagem.positiveButton("Sim", dialog -> {
            dialog.dismiss();
            emitirManifesto();
        });
        mensagem.negativeButton("Não", dialog -> {
            dialog.dismiss();
            setEditEtiquetaExpedicao();
        });
        mensagem.show();
    }

    /**
     * The emission row is shown only for "embarque", so numeroDocumento here holds the
     * manifesto_id extra.
     */
    private void emitirManifesto(){
        List<String> strParametro = new ArrayList<>();
        strParametro.add(funcoes.getParametroToString("manifesto_id", numeroDocumento.getText().toString()));

        Intent intent = new Intent(ConferirExpedicaoItems.this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("parametros", strParametro.toString());
        intent.putExtra("metodo", "coletors/tms_colocar_manifesto_na_fila.json");
        start_emitirManifesto.launch(intent);
    }

    /**
     * An empty reply saves any truncated error and stays; a non-empty reply ends the screen with
     * RESULT_FIRST_USER.
     */
    private void retornoEmitirManifesto(int resultCode, Intent data){
        String retorno = funcoes.analisaRetorno(this, resultCode, data);
        if(retorno.equals("")){
            retorno = funcoes.getErroTruncado();
            if(!retorno.equals("")){
                funcoes.salvarErros(ConferirExpedicaoItems.this, startIntent_all, retorno, user_Login, user_Senha, url_BaseConexao);
            }
            return;
        }
        finalizaActivity(Activity.RESULT_FIRST_USER);
    }
}
