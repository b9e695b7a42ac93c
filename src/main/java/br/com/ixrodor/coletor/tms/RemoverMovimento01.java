/*
 * Shows the movement found by the lookup as cards and, after the operator confirms, asks the
 * server to detach it from its manifest. onCreate reads the credentials, the scanned code and the
 * lookup reply from intent extras. preencheListView then parses the reply, filling listaItens,
 * movimento_id and listaIdExterno. Those two fields are the parameters ExcluirMovimento sends to
 * ConexaoREST with the tms_desvincular_movimento method, so the delete relies on the parsing
 * having run first. Every exit path (back key, refusal or confirmed success) finishes with
 * RESULT_CANCELED.
 */
package br.com.ixrodor.coletor.tms;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.adapters.AdapterCardView;
import br.com.ixrodor.coletor.adapters.ItemListViewCard;
import br.com.ixrodor.coletor.funcoes.ConexaoREST;
import br.com.ixrodor.coletor.funcoes.Funcoes;

import com.droidbyme.dialoglib.DroidDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoverMovimento01 extends AppCompatActivity {

    private final Funcoes funcoes = new Funcoes();
    private String user_Login, user_Senha, url_BaseConexao, movimento;
    private ListView listView;
    private List<ItemListViewCard> listaItens;
    private Button btValidar;

    /**
     * Returns the starting intent with RESULT_CANCELED; RemoverDocumento closes itself on any
     * result, so the result code does not change what happens there.
     */
    private void finalizaActivity() {
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }

    /**
     * Used only to launch the error saver; its result is ignored and this screen stays open.
     */
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
            }
    );

    @Override
    public void onBackPressed() {
        finalizaActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remover_movimento01);

        setTitle("Remover Movimento");

        // Each extra must be present, since toString on a missing one throws NullPointerException;
        // retorno is filled here before preencheListView reads it.
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        movimento = getIntent().getSerializableExtra("movimento").toString();
        retorno = getIntent().getSerializableExtra("retorno").toString();

        listView = this.findViewById(R.id.listaDocumentos);
        btValidar = this.findViewById(R.id.btConfirmar);

        listaItens = new ArrayList<>();

        eventos();
        preencheListView();
    }

    private void eventos() {
        btValidar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                perguntaUsarRemover();
            }
        });
    }

    /**
     * retorno holds the lookup reply JSON, and movimento_id and listaIdExterno are derived from it
     * to become the parameters of the delete call.
     */
    private String retorno = "";
    private String movimento_id = "";
    private String listaIdExterno = "";

    private void preencheListView() {
        listaItens.clear();

        // An empty reply skips parsing, leaving an empty list and empty ids.
        if (!retorno.equals("")) {
            try {
                //Ler dados
                JSONArray items = new JSONObject(retorno).getJSONArray("data");
                List<List> ListLabelConteudo = new ArrayList<>();

                for (int i = 0; i < items.length(); i++) {

                    //Lê dados
                    JSONObject itemLido = items.getJSONObject(i);

                    // Overwritten on each pass, so with several items the delete uses the id of
                    // the last one.
                    movimento_id = itemLido.getString("id");

                    ListLabelConteudo.clear();
                    // The first entry shows the movement code itself as a header, with an empty
                    // value.
                    ListLabelConteudo.add(funcoes.getListLabelConteudo(movimento, "", "0"));
                    ListLabelConteudo.add(funcoes.getListLabelConteudo( "Movimento", movimento, "0"));
                    ListLabelConteudo.add(funcoes.getListLabelConteudo( "Manifesto:", itemLido.getString("manifesto_id"), "#FF0000"));
                    // The origin, destination, sender and recipient fields hold nested values;
                    // getValorChaveREST pulls the named key, empresa or razao, from each.
                    ListLabelConteudo.add(funcoes.getListLabelConteudo( "Origem:", funcoes.getValorChaveREST( itemLido.getString("ParamsisOrigem"), "empresa"), "#FF0000"));
                    ListLabelConteudo.add(funcoes.getListLabelConteudo( "Destino:", funcoes.getValorChaveREST(itemLido.getString("ParamsisDestino"), "empresa"), "#FF0000"));
                    ListLabelConteudo.add(funcoes.getListLabelConteudo( "Remetente:", funcoes.getValorChaveREST(itemLido.getString("Remetente"), "razao"), "#FF0000"));
                    ListLabelConteudo.add(funcoes.getListLabelConteudo( "Destinatario:", funcoes.getValorChaveREST(itemLido.getString("Destinatario"), "razao"), "#FF0000"));
                    ListLabelConteudo.add(funcoes.getListLabelConteudo( "Docs:", itemLido.getString("total_qtd_documentos"), "#FF0000"));
                    ListLabelConteudo.add(funcoes.getListLabelConteudo( "Volumes:", itemLido.getString("total_volumes_documentos"), "#FF0000"));

                    listaItens.add(new ItemListViewCard(ListLabelConteudo, false, "#FFFFFF"));

                    JSONArray tagMovimentoDocumentos = itemLido.getJSONArray("MovimentoDocumentos");

                    for (int x = 0; x < tagMovimentoDocumentos.length(); x++) {
                        itemLido = tagMovimentoDocumentos.getJSONObject(x);

                        // Joins every id_externo across all items and their documents with
                        // slashes, so documents A1 then B2 give A1/B2. The separator is added only
                        // once the string is non-empty, so there is no leading slash.
                        if(!listaIdExterno.equals("")) listaIdExterno += "/";
                        listaIdExterno += itemLido.getString("id_externo");
                    }
                }
            } catch (Exception erro) {
                // Any parsing failure, such as a missing key or a value that is not an array,
                // shows this error. Cards added before the failure are kept and still displayed,
                // and the ids collected so far remain for the delete.
                DroidDialog.Builder mensagem = funcoes.mensagem(this, 0, "Erro", "Foi recebido informações truncadas! "+erro);
                mensagem.positiveButton("Ok", dialog -> dialog.dismiss());
                mensagem.show();
            }
        }

        //Exibe dados
        int layout = R.layout.layout_cardview;
        // The adapter is built even when parsing failed or the reply was empty.
        AdapterCardView adapterCardView = new AdapterCardView(this, listaItens, layout, 1, 2.0f);
        adapterCardView.notifyDataSetChanged();

        listView.setAdapter(adapterCardView);
    }

    private void perguntaUsarRemover() {
        // Yes starts the delete; No closes the screen without calling the server.
        DroidDialog.Builder mensagem = funcoes.mensagem(this, 2, "Por favor... Confirme!", "Deseja remover o Movimento do manifesto?");

        mensagem.positiveButton("Sim", new DroidDialog.onPositiveListener() {
            @Override
            public void onPositive(Dialog dialog) {
                dialog.dismiss();
                ExcluirMovimento();
            }
        });

        mensagem.negativeButton("Não", new DroidDialog.onNegativeListener() {
            @Override
            public void onNegative(Dialog dialog) {
                dialog.dismiss();
                finalizaActivity();
            }
        });
        mensagem.show();
    }

    /******************************************************************
     * EXCLUI MOVIMENTO
     *******************************************************************/
    ActivityResultLauncher<Intent> start_ExcluirMovimento = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                retornoExcluirMovimento(result.getResultCode(), result.getData());
            });

    private void ExcluirMovimento() {

        List<String> strParametro = new ArrayList<>();
        // Both values come from preencheListView; when the reply was empty, they are sent as empty
        // strings.
        strParametro.add(funcoes.getParametroToString("id", movimento_id));
        strParametro.add(funcoes.getParametroToString("idexterno", listaIdExterno));

        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/tms_desvincular_movimento.json");
        // Sent as the toString of a two-element list, in id then idexterno order.
        intent.putExtra("parametros", strParametro.toString());

        start_ExcluirMovimento.launch(intent);
    }

    private void retornoExcluirMovimento(int resultCode, Intent data) {
        // Reuses retorno for the delete reply; the lookup reply is no longer read once the cards
        // are built.
        retorno = funcoes.analisaRetorno(this, resultCode, data);

        // On failure the screen stays open and the confirm button still works, so the operator can
        // try again; a non-empty truncated-error text is passed to salvarErros.
        if (retorno.equals("")) {
            retorno = funcoes.getErroTruncado();
            if (!retorno.equals(""))
                funcoes.salvarErros(this, startIntent_all, retorno, user_Login, user_Senha, url_BaseConexao);
            return;
        }

        // The success dialog's Ok closes this screen, which in turn closes RemoverDocumento
        // through its launcher callback.
        DroidDialog.Builder mensagem = funcoes.mensagem(this, 3, "Confirmação", "Movimento removido com sucesso!");
        mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
            @Override
            public void onPositive(Dialog dialog) {
                dialog.dismiss();
                finalizaActivity();
            }
        });
        mensagem.show();
    }
}
