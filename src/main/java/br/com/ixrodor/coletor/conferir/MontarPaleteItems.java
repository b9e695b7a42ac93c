/*
 * Runs the pallet assembly screen for one shipment and draws one card per item in the "data" array
 * of the JSON received as the "detalhe" extra. A label typed, scanned or read by the camera goes
 * first to the mixture check endpoint and then, directly or after a confirmation, to
 * montar_palete; a reply with a status closes the screen with result code VER_VOLUMES. Checking a
 * card shows the option row, whose buttons query the card's items and open a product or volume
 * screen, or delete the card's entry and re-send montar_palete. The menu's finalize item posts
 * finalizar_montar_palete and closes with code 99. Every REST call goes through ConexaoREST on its
 * own registered launcher, and the handlers share item_selecionado, opcaoSelecionada and retorno.
 */
package br.com.ixrodor.coletor.conferir;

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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.adapters.AdapterCardView;
import br.com.ixrodor.coletor.adapters.ItemListViewCard;
import br.com.ixrodor.coletor.adapters.ViewCamera;
import br.com.ixrodor.coletor.consultas.ConsultaConsultarVolume01;
import br.com.ixrodor.coletor.consultas.ConsultaConsultarVolume02;
import br.com.ixrodor.coletor.funcoes.ConexaoREST;
import br.com.ixrodor.coletor.funcoes.Funcoes;

import com.droidbyme.dialoglib.DroidDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MontarPaleteItems extends AppCompatActivity {
    /**
     * These values are both the option codes kept in opcaoSelecionada and, for VER_VOLUMES, the
     * result code handed back to the caller when the screen closes after a label or a child
     * screen.
     */
    private static final int VER_PRODUTOS=1, VER_VOLUMES=2;

    /**
     * Shared helper used for dialogs, REST parameters, reply parsing and error logging.
     */
    private final Funcoes funcoes = new Funcoes();
    /**
     * A single builder field that each dialog overwrites before showing it.
     */
    private DroidDialog.Builder mensagem;
    /**
     * The list that preencheListView draws (the "detalhe" extra). Only the products/volumes reply
     * replaces it, just before the child screen opens; the other replies and the camera text are
     * kept in locals.
     */
    private String retorno;
    /**
     * item_selecionado holds the title of the last card that was checked and goes back to ""
     * whenever any card is unchecked, so with two cards checked and one then cleared it is empty;
     * it is sent as cod_we.
     */
    private String numeroEmbarque,user_Login,user_Senha,sSistemaColetor,url_BaseConexao,item_selecionado="";
    private EditText editEtiquetaExpedicao;
    private ListView listView;
    private List<ItemListViewCard> listaItens;
    private TextView editEmbarque;
    private ImageButton btVerProdutos,btVerVolumes,btExcluir;
    private ImageView imgQrCodeExpedicao;
    private LinearLayout linhaOpcoes;
    /**
     * Set for each card while the list is read, so after preencheListView it reflects only the
     * last card processed.
     */
    private boolean conferenciaConcluida;
    /**
     * Stays 0 until a view button is pressed; any value other than VER_PRODUTOS later opens the
     * volume screen.
     */
    private int opcaoSelecionada = 0;
    /**
     * myMenu is null until onCreateOptionsMenu runs, which is why preencheListView checks it
     * before touching the finalize item.
     */
    private Menu myMenu;

    /**
     * Returns the starting intent with the result, so the caller gets back the same extras it sent
     * along with the code.
     */
    private void finalizaActivity(int codigoRetorno){
        setResult(codigoRetorno,this.getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back returns 99, the same code used after a successful finalize, so the caller cannot
        // tell the two apart by code.
        finalizaActivity(99);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Infla o .XML criado na pasta Menu
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_conferir_entrada, menu);
        myMenu = menu;

        myMenu.findItem(R.id.menu_finalizar_entrada).setVisible(false);
        // myMenu was assigned just above, so this branch always runs and the finalize item ends up
        // visible.
        if ( myMenu != null ){
            myMenu.findItem(R.id.menu_finalizar_entrada).setVisible(true);
        }

        Drawable drawable = menu.findItem(R.id.menu_finalizar_entrada).getIcon();
        if (drawable != null) {
            // mutate() gives this item its own drawable state, so the red tint does not spread to
            // other users of the same icon resource.
            drawable.mutate();
            drawable.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_finalizar_entrada) {
            // Only asks for confirmation here; the REST call happens when the dialog's Sim button
            // is pressed.
            PerguntaFinalizarConferencia();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_conferir_expedicao_items);
        setTitle("Montagem de Paletes");

        //Aqui é obtido os dados enviado pela chamada da tela anterior
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();
        numeroEmbarque = getIntent().getSerializableExtra("numeroEmbarque").toString();
        String podeExcluirConferencia = getIntent().getSerializableExtra("excluirExpedicao").toString();
        retorno = getIntent().getSerializableExtra("detalhe").toString();

        editEmbarque = (TextView) findViewById(R.id.editPalete);
        editEmbarque.setText(numeroEmbarque);
        editEmbarque.setEnabled(false);

        editEtiquetaExpedicao = (EditText) findViewById(R.id.editEtiquetaExpedicao);
        imgQrCodeExpedicao = (ImageView) findViewById(R.id.imgQrCodeExpedicao);

        // Only the value "0" shows the camera icon; INVISIBLE still reserves its space in the
        // layout.
        if ( sSistemaColetor.equals("0") ){
            imgQrCodeExpedicao.setVisibility(View.VISIBLE);
        }else {
            imgQrCodeExpedicao.setVisibility(View.INVISIBLE);
        }

        btVerProdutos = findViewById(R.id.btVerProdutos);
        btVerVolumes = findViewById(R.id.btVerVolumes);
        btExcluir = findViewById(R.id.btExcluir);

        linhaOpcoes = (LinearLayout) findViewById(R.id.linhaOpcoes);
        LinearLayout linhaEmitirManifesto = (LinearLayout) findViewById(R.id.linhaEmitirManifesto);

        linhaEmitirManifesto.setVisibility(View.GONE);

        // A missing total_palete leaves the counter empty; any exception here, such as from an
        // unparsable reply, is ignored and the text stays as the layout set it.
        try{
            TextView txtQuantVolumes = (TextView) findViewById(R.id.txQdeVolumes);
            if (!funcoes.getValorChaveREST(retorno, "total_palete").isEmpty()){
                txtQuantVolumes.setText(funcoes.getValorChaveREST(retorno, "total_palete"));
            }else {
                txtQuantVolumes.setText("");
            }
        }catch (Exception ignored){
        }

        listView = (ListView) findViewById(R.id.listView);
        listaItens = new ArrayList<>();

        // Only the exact string "SIM" keeps the delete button; any other value hides it for the
        // life of the screen.
        if (!podeExcluirConferencia.equals("SIM")){
            btExcluir.setVisibility(View.GONE);
        }

        // The list is filled before the listeners are attached, the option row starts hidden until
        // a card is checked, and focus goes to the label field last.
        preencheListView();
        eventos();

        exibirOpcoes(false);
        setEditEtiquetaExpedicao();
    }

    private void eventos(){
        // The camera result comes back through retornoViewCamera, which writes into the label
        // field and so reaches the text watcher.
        imgQrCodeExpedicao.setOnClickListener(v -> {
            Intent intent = new Intent(MontarPaleteItems.this, ViewCamera.class);
            start_ViewCamera.launch(intent);
        });

        editEtiquetaExpedicao.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change to the field, including those made by setText, and starts
                // the mixture check only when VerificaCodigoBarras accepts the full text.
                if ( funcoes.VerificaCodigoBarras(s.toString()) ) {
                    verifica_mistura_wsaidas_palete_expedicao();
                }
            }
            @Override public void afterTextChanged(Editable s) {}
        });

        // Each tap flips the card's checkbox and its model flag together and shows or hides the
        // option row to match.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Object itemObject = parent.getAdapter().getItem(position);
            ItemListViewCard itemListViewCard = (ItemListViewCard) itemObject;

            CheckBox itemCheckbox = view.findViewById(R.id.checkBox);
            if ( itemCheckbox.isChecked() ){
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

        // The list is rebuilt from retorno before the query, but item_selecionado is left as it
        // was, so the query still uses the card picked before the press.
        btVerProdutos.setOnClickListener(view -> {
            exibirOpcoes(false);
            opcaoSelecionada = VER_PRODUTOS;
            preencheListView();
            consultaProdutosExpedicao();
        });

        // Same path as the products button; only opcaoSelecionada differs, which decides the
        // screen opened when the reply arrives.
        btVerVolumes.setOnClickListener(view -> {
            exibirOpcoes(false);
            opcaoSelecionada = VER_VOLUMES;
            preencheListView();
            consultaProdutosExpedicao();
        });

        // The delete request goes out only after the user confirms in the dialog.
        btExcluir.setOnClickListener(view -> {
            exibirOpcoes(false);
            preencheListView();
            confirmaexcluirConferencia();
        });
    }

    private void exibirOpcoes(boolean opcao){
        if ( opcao ){
            linhaOpcoes.setVisibility(View.VISIBLE);
        }else {
            linhaOpcoes.setVisibility(View.GONE);
        }
    }

    /**
     * Each card gets the cod_we as its title, a "wSaída:" line, a "Dest:" line when destinatario
     * exists, and a "Volumes:" line; its background colour comes from the volume counts.
     */
    private void preencheListView(){
        String lblConteudo,txtConteudo,lblConteudoAux;
        try{
            JSONObject jsonObj = new JSONObject(retorno);
            JSONArray items = jsonObj.getJSONArray("data");
            // The list is emptied before parsing, so if parsing fails partway, the cards read
            // before the error still reach the adapter below.
            listaItens.clear();
            List ListLabelConteudo = new ArrayList<>();
            for(int i = 0; i < items.length(); i++) {
                JSONObject itemLido = items.getJSONObject(i);

                // A cod_we of "0" ends the loop. Later items are dropped, and the menu and adapter
                // steps below use the items read so far.
                if (itemLido.getString("cod_we").equals("0")){
                    break;
                }

                ListLabelConteudo.clear();
                lblConteudo = itemLido.getString("cod_we");
                txtConteudo = "";
                String colorTexto = "0"; //Cor padrão
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo,txtConteudo,colorTexto));

                lblConteudoAux = "wSaída: ";
                txtConteudo = itemLido.getString("cod_we");
                colorTexto = "#0000FF"; //BLUE
                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudoAux,txtConteudo,colorTexto));

                try{
                    // Dest: is optional; a missing destinatario throws and only that line is
                    // skipped.
                    lblConteudoAux = "Dest: ";
                    txtConteudo = itemLido.getString("destinatario");
                    colorTexto = "#0000FF"; //BLUE
                    ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudoAux,txtConteudo,colorTexto));
                }catch (Exception ignored){ }

                String lblVolumes = "Volumes:";
                String txtQtdVolumes = itemLido.getString("qtd_volumes");
                // qtd_volumes must have the form counted/total: for "3/5" counted is "3" and total
                // is "5"; with no slash, indexOf gives -1, substring(0,-1) throws, and the error
                // dialog below is shown.
                String volumesContados = txtQtdVolumes.substring(0,txtQtdVolumes.indexOf("/")).trim();
                String volumesTotal = txtQtdVolumes.substring(txtQtdVolumes.indexOf("/")+1).trim();
                String colorCardView = "#FFFFFF"; //Branco

                // Worked cases: "5/5" gives green and marks the card complete; "3/5" gives yellow;
                // "???/5" keeps white; "3/???" gives yellow because only the counted side is
                // checked for "???".
                conferenciaConcluida = false;
                if ( volumesContados.equals(volumesTotal) && !volumesContados.equals("???") ){
                    colorCardView = "#00FF00"; //GREEN
                    conferenciaConcluida = true;
                }

                if ( !volumesContados.equals(volumesTotal) && !volumesContados.equals("???") ){
                    colorCardView = "#FFCC00"; //Amarelo
                }

                ListLabelConteudo.add(funcoes.getListLabelConteudo(lblVolumes,txtQtdVolumes,"0"));

                listaItens.add(new ItemListViewCard( ListLabelConteudo, true, colorCardView));
            }
        } catch (Exception erro) {
            mensagem = funcoes.mensagem(this,0,"Erro", "Foi recebido informações truncadas! " + erro );
            mensagem.positiveButton("Ok", Dialog::dismiss );
            mensagem.show();
        }

        // On the first fill from onCreate, myMenu is still null, so this only takes effect on
        // later rebuilds.
        if ( conferenciaConcluida  && (myMenu != null) ){
            myMenu.findItem(R.id.menu_finalizar_entrada).setVisible(true);
        }

        // An empty result keeps the previous adapter on the list view, so old cards stay on
        // screen.
        if ( !listaItens.isEmpty() ) {
            int layoutId = R.layout.layout_cardview;
            AdapterCardView adapterCardView = new AdapterCardView(this, listaItens, layoutId, 1, 2);
            adapterCardView.notifyDataSetChanged();
            listView.setAdapter(adapterCardView);
        }
    }

    private void setEditEtiquetaExpedicao(){
        // Clearing the text also fires the text watcher, this time with an empty string.
        editEtiquetaExpedicao.setText("");
        editEtiquetaExpedicao.setFocusable(true);
        editEtiquetaExpedicao.requestFocus();
    }

    /**
     * Its result is ignored; it is only passed to salvarErros so that it can start its own screen.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> { }
    );

    /**
     * Each launcher is created as a field so that it is registered while the activity is being
     * built, which registerForActivityResult requires, before any launch.
     */
    ActivityResultLauncher<Intent> start_ConsultaEtiquetaExpedicao = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> retornoConsultaEtiquetaExpedicao(result.getResultCode(), result.getData())
    );

    ActivityResultLauncher<Intent> start_excluirConferencia = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> retornoExcluirConferencia(result.getResultCode(), result.getData())
    );

    ActivityResultLauncher<Intent> start_ConsultaProdutosExpedicao = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> retornoConsultaProdutosExpedicao(result.getResultCode(), result.getData())
    );

    /**
     * Whatever the product screen returns, this screen then closes with result VER_VOLUMES.
     */
    ActivityResultLauncher<Intent> start_ExibeProdutos= registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> finalizaActivity(VER_VOLUMES)
    );

    ActivityResultLauncher<Intent> start_FinalizarConferencia= registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> resultFinalizarConferencia(result.getResultCode(), result.getData())
    );

    ActivityResultLauncher<Intent> start_ViewCamera = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> retornoViewCamera(result.getData())
    );

    /**
     * Like the product screen, any return from the volume screen closes this one with VER_VOLUMES.
     */
    ActivityResultLauncher<Intent> start_ExibeVolumes = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> finalizaActivity(VER_VOLUMES)
    );

    ActivityResultLauncher<Intent> start_verifica_mistura_wsaidas_palete_expedicao = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> retorno_verifica_mistura_wsaidas_palete_expedicao(result.getResultCode(), result.getData())
    );

    private void retornoViewCamera(Intent data) {
        // analisaRetorno gets 999 here in place of the camera's own result code; an empty answer
        // changes nothing.
        String retorno = funcoes.analisaRetorno(this, 999, data);
        if ( retorno.equals("") ){
            return;
        }
        // The camera text gets the "#@" suffix before it goes into the field, which fires the text
        // watcher.
        String texto = retorno + "#@";

        editEtiquetaExpedicao.setText(texto);
    }

    private void verifica_mistura_wsaidas_palete_expedicao(){
        // The field is rewritten with the RemovePosAmb result before it is read, so the shipment
        // number and this processed label are what reach the server.
        editEtiquetaExpedicao.setText( funcoes.RemovePosAmb(editEtiquetaExpedicao.getText().toString()) );
        List<String> strParametro = new ArrayList<>();
        strParametro.add( funcoes.getParametroToString("sid_embarque_we", numeroEmbarque) );
        strParametro.add( funcoes.getParametroToString("etiqueta", editEtiquetaExpedicao.getText().toString()) );
        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/verifica_mistura_wsaidas_palete_expedicao.json");
        intent.putExtra("parametros", strParametro.toString());
        start_verifica_mistura_wsaidas_palete_expedicao.launch(intent);
    }

    /**
     * An empty reply logs any truncated error and resets the label field; a reply without a status
     * logs too but leaves the field as it is.
     */
    private void retorno_verifica_mistura_wsaidas_palete_expedicao(int resultCode, Intent data) {
        String retorno = funcoes.analisaRetorno(this,resultCode,data);
        if (retorno.equals("")) {
            retorno = funcoes.getErroTruncado();
            if (!retorno.equals("")) {
                funcoes.salvarErros(this, startIntent_all, retorno, user_Login, user_Senha, url_BaseConexao);
            }
            setEditEtiquetaExpedicao();
            return;
        }

        String returnREST = funcoes.getValorChaveREST(retorno, "status");

        if (returnREST.equals("")){
            String retornoErro = funcoes.getErroTruncado();
            if (!retornoErro.equals("")) {
                funcoes.salvarErros(this,startIntent_all,retornoErro,user_Login,user_Senha,url_BaseConexao);
            }
            return;
        }

        // Only the status "DIFERENTE" asks whether to add a new wSAIDA to the pallet; any other
        // status goes straight to montar_palete.
        if ( returnREST.equals("DIFERENTE") ) {
            mensagem = funcoes.mensagem(this, 3, "Cuidado!", "Deseja incluir uma nova wSAIDA nesse palete?");
            mensagem.positiveButton("Sim", dialog -> {
                dialog.dismiss();
                ConsultaEtiquetaExpedicao();
            });
            mensagem.negativeButton("Não", dialog -> {
                dialog.dismiss();
                setEditEtiquetaExpedicao();
            });
            mensagem.show();
        }else{
            ConsultaEtiquetaExpedicao();
        }
    }

    private void ConsultaEtiquetaExpedicao(){
        // RemovePosAmb runs again on the field text, which by now has already been processed once
        // in the mixture check.
        editEtiquetaExpedicao.setText( funcoes.RemovePosAmb(editEtiquetaExpedicao.getText().toString()) );
        List<String> strParametro = new ArrayList<>();
        strParametro.add( funcoes.getParametroToString("sid_embarque_we", numeroEmbarque) );
        strParametro.add( funcoes.getParametroToString("etiqueta", editEtiquetaExpedicao.getText().toString()) );
        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/montar_palete.json");
        intent.putExtra("parametros", strParametro.toString());
        start_ConsultaEtiquetaExpedicao.launch(intent);
    }

    private void retornoConsultaEtiquetaExpedicao(int resultCode, Intent data) {
        String retorno = funcoes.analisaRetorno(this,resultCode,data);
        if (retorno.equals("")) {
            retorno = funcoes.getErroTruncado();
            if (!retorno.equals("")) {
                funcoes.salvarErros(this, startIntent_all, retorno, user_Login, user_Senha, url_BaseConexao);
            }
            setEditEtiquetaExpedicao();
            return;
        }

        // Only result code 1 goes further; any other code with a non-empty reply does nothing and
        // leaves the field as it is.
        if ( resultCode == 1 ) {
            String returnREST = funcoes.getValorChaveREST(retorno, "status");

            if (returnREST.equals("")){
                String retornoErro = funcoes.getErroTruncado();
                if (!retornoErro.equals("")) {
                    funcoes.salvarErros(this,startIntent_all,retornoErro,user_Login,user_Senha,url_BaseConexao);
                }
                return;
            }

            // Any non-empty status closes the screen with VER_VOLUMES; the status value itself is
            // not compared.
            finalizaActivity(VER_VOLUMES);
        }
    }

    private void consultaProdutosExpedicao(){
        List<String> strParametro = new ArrayList<>();
        strParametro.add( funcoes.getParametroToString("sid_embarque_we", numeroEmbarque) );
        // item_selecionado is empty unless a card is currently checked.
        strParametro.add( funcoes.getParametroToString("cod_we", item_selecionado) );
        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/consulta_itens_we.json");
        intent.putExtra("parametros", strParametro.toString());
        start_ConsultaProdutosExpedicao.launch(intent);
    }

    private void retornoConsultaProdutosExpedicao(int resultCode, Intent data) {
        String retorno = funcoes.analisaRetorno(this,resultCode,data);
        if (retorno.equals("")) {
            retorno = funcoes.getErroTruncado();
            if (!retorno.equals("")) {
                funcoes.salvarErros(this, startIntent_all, retorno, user_Login, user_Senha, url_BaseConexao);
            }
            return;
        }
        this.retorno = retorno;
        if (opcaoSelecionada == VER_PRODUTOS){
            exibeProdutos();
        }else{
            exibeVolumes();
        }
    }

    /**
     * The product screen gets the system flag so it can decide about its own camera, and the query
     * reply as its detail.
     */
    private void exibeProdutos(){
        Intent intent = new Intent(this, ConsultaConsultarVolume01.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("detalhe",retorno);
        start_ExibeProdutos.launch(intent);
    }

    /**
     * The volume screen gets the fixed flag volume=SIM and the selected cod_we along with the
     * query reply.
     */
    private void exibeVolumes(){
        Intent intent = new Intent(this, ConsultaConsultarVolume02.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("volume", "SIM");
        intent.putExtra("cod_we", item_selecionado);
        intent.putExtra("detalhe",retorno);
        start_ExibeVolumes.launch(intent);
    }

    private void confirmaexcluirConferencia(){
        mensagem = funcoes.mensagem(this,3,"Cuidado!", "Confirma a exclusão do Item?");
        mensagem.positiveButton("Sim", dialog -> {
            dialog.dismiss();
            excluirConferencia();
        });

        mensagem.negativeButton("Não", dialog -> {
            dialog.dismiss();
            // Declining the delete puts focus back on the label field without touching the list.
            setEditEtiquetaExpedicao();
        });

        mensagem.show();
    }

    private void excluirConferencia(){
        List<String> strParametro = new ArrayList<>();
        strParametro.add( funcoes.getParametroToString("sid_embarque_we", numeroEmbarque) );
        strParametro.add( funcoes.getParametroToString("cod_we", item_selecionado) );

        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/remover_montar_palete.json");
        intent.putExtra("parametros", strParametro.toString());
        start_excluirConferencia.launch(intent);
    }

    /**
     * After a successful delete, montar_palete is sent again with whatever text is in the label
     * field, and if that reply passes, the screen closes with VER_VOLUMES.
     */
    private void retornoExcluirConferencia(int resultCode, Intent data) {
        String retorno = funcoes.analisaRetorno(this,resultCode,data);
        if (retorno.equals("")) {
            retorno = funcoes.getErroTruncado();
            if (!retorno.equals("")) {
                funcoes.salvarErros(this, startIntent_all, retorno, user_Login, user_Senha, url_BaseConexao);
            }
            return;
        }
        ConsultaEtiquetaExpedicao();
    }

    private void PerguntaFinalizarConferencia(){
        mensagem = funcoes.mensagem(this,3,"Por favor... Confirme!", "Desaja FINALIZAR a conferência ?");
        mensagem.positiveButton("Sim", dialog -> {
            dialog.dismiss();
            finalizarConferencia();
        });

        mensagem.negativeButton("Não", dialog -> dialog.dismiss());
        mensagem.show();
    }

    private void finalizarConferencia(){
        List<String> strParametro = new ArrayList<>();
        // The shipment number is read from the disabled field that onCreate filled with
        // numeroEmbarque, so it carries the same value.
        strParametro.add( funcoes.getParametroToString("sid_embarque_we", editEmbarque.getText().toString()) );

        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/finalizar_montar_palete.json");
        intent.putExtra("parametros", strParametro.toString());
        start_FinalizarConferencia.launch(intent);
    }

    private void resultFinalizarConferencia(int resultCode, Intent data) {
        String retorno = funcoes.analisaRetorno(this,resultCode,data);
        // The label field is reset before the reply is checked, so it is cleared on failure and on
        // success alike.
        setEditEtiquetaExpedicao();
        if (retorno.equals("")) {
            retorno = funcoes.getErroTruncado();
            if (!retorno.equals("")) {
                funcoes.salvarErros(this, startIntent_all, retorno, user_Login, user_Senha, url_BaseConexao);
            }
            return;
        }
        // A successful finalize returns 99, the same code as pressing back.
        finalizaActivity(99);
    }


}
