/*
 * Activity that lists, adds and deletes saved server connections kept as lines of urlbases.txt in
 * the app's "coletor" directory, each line in the form "[nickname] url". configuraTela rereads the
 * file, turns every line into a card in the list view and clears the inputs; it runs on start,
 * after a save and after either answer in the delete dialog. Saving writes one new line, while
 * deleting rereads the file, removes the clicked position and rewrites the remaining lines. That
 * only works because list positions follow file lines in order. Back and cancel return code 1, and
 * file failures return RESULT_CANCELED.
 */
package br.com.ixrodor.coletor.funcoes;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.adapters.AdapterCardView;
import br.com.ixrodor.coletor.adapters.ItemListViewCard;

import com.droidbyme.dialoglib.DroidDialog;

import java.util.ArrayList;
import java.util.List;

public class ConfiguraConexao extends AppCompatActivity {

    private final Funcoes funcoes = new Funcoes();
    private EditText editApelido;
    private EditText editUrl;
    private DroidDialog.Builder mensagem;
    private ListView listView;
    private List<ItemListViewCard> listaItens;
    private List<String> listaArquivo;
    /**
     * Position of the last clicked card, used as the line index to delete; -1 until a card is
     * clicked.
     */
    private int idItemSelecionado = -1;

    private void finalizaActivity(int codigoRetorno) {
        setResult(codigoRetorno, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        finalizaActivity(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_configura_conexao);
        setTitle("Conexões de Dados");

        editApelido = findViewById(R.id.editApelido);
        editApelido.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);

        editUrl = findViewById(R.id.editUrl);
        editUrl.setInputType(InputType.TYPE_TEXT_VARIATION_URI);

        listView = findViewById(R.id.listaConexoes);

        Button btSalvarConexao = findViewById(R.id.btSalvarConexao);
        btSalvarConexao.setClickable(true);

        Button btCancelar = findViewById(R.id.btCancelar);
        btCancelar.setClickable(true);

        listaItens = new ArrayList<>();
        listaArquivo = new ArrayList<>();

        configuraTela();

        /* Quando o Botão SALVAR é clicado  */
        btSalvarConexao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sApelido = editApelido.getText().toString();
                String sUrl = editUrl.getText().toString();
                // Builds the stored line, for example nickname "Matriz" and URL "servidor/rest"
                // give "[Matriz] servidor/rest" plus a newline; empty fields are stored as they
                // are.
                String sDados = "[" + sApelido + "] " + sUrl + "\n";

                // A failed write closes the screen with RESULT_CANCELED; on success the inputs are
                // cleared and the list is rebuilt from the file.
                if (!funcoes.GravarArquivo(ConfiguraConexao.this, funcoes.getDiretorioApp("coletor"), "urlbases.txt", sDados, true)) {
                    finalizaActivity(RESULT_CANCELED);
                    return;
                }
                funcoes.mensagemRapida(ConfiguraConexao.this, 0, "Dados salvos com sucesso!");
                configuraTela();
            }
        });

        /* Quando o Botão CANCELA é clicado  */
        btCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalizaActivity(1);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                view.setSelected(true);
                view.setBackgroundResource(0);
                view.setBackgroundResource(R.color.colorAccent);
                idItemSelecionado = position;

                mensagem = funcoes.mensagem(ConfiguraConexao.this, 0, "Cuidado!", "Confirma a exclusão do Item?");
                mensagem.positiveButton("Sim", new DroidDialog.onPositiveListener() {
                    @Override
                    public void onPositive(Dialog droidDialog) {
                        droidDialog.dismiss();
                        // The file is reread instead of using the shown cards, and the entry at
                        // the clicked position is removed; this relies on configuraTela building
                        // one card per file line in the same order.
                        listaArquivo = funcoes.LerArquivo(ConfiguraConexao.this, funcoes.getDiretorioApp("coletor"), "urlbases.txt", -1);
                        listaArquivo.remove(idItemSelecionado);
                        salvarListaAtualizada();
                        configuraTela();
                    }
                });
                mensagem.negativeButton("Não", new DroidDialog.onNegativeListener() {
                    @Override
                    public void onNegative(Dialog droidDialog) {
                        droidDialog.dismiss();
                        funcoes.mensagemRapida(ConfiguraConexao.this, 1, "Nada foi alterado!");
                        // Rebuilding the screen also drops the highlight set on the clicked card.
                        configuraTela();
                    }
                });
                mensagem.show();
            }
        });
    }

    private void configuraTela() {
        editApelido.setText("");
        editApelido.setFocusable(true);
        editApelido.requestFocus();
        editUrl.setText("");

        listaItens.clear();
        listaArquivo = funcoes.LerArquivo(this, funcoes.getDiretorioApp("coletor"), "urlbases.txt", -1);

        if (listaArquivo.size() > 0) {
            try {
                List<List> ListLabelConteudo = new ArrayList<>();

                String linhaLida;
                String lblConteudo;
                String txtConteudo;
                for (int i = 0; i < listaArquivo.size(); i++) {
                    linhaLida = listaArquivo.get(i);
                    ListLabelConteudo.clear();

                    // Characters 91 and 93 are '[' and ']': the label is the trimmed text between
                    // them and the content is the trimmed text after ']'. A line without ']' makes
                    // substring throw, and the catch below shows the error while the cards already
                    // built stay listed.
                    lblConteudo = (linhaLida.substring((linhaLida.indexOf(91) + 1), linhaLida.indexOf(93))).trim();
                    txtConteudo = (linhaLida.substring(linhaLida.indexOf(93) + 1)).trim();

                    ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "0"));
                    ListLabelConteudo.add(funcoes.getListLabelConteudo(lblConteudo, txtConteudo, "#FFFFFF"));
                    listaItens.add(new ItemListViewCard(ListLabelConteudo, false, "#00FF00"));
                }
            } catch (Exception erro) {
                mensagem = funcoes.mensagem(this, 0, "Erro", "Foi recebido informações truncadas! " + erro);
                mensagem.positiveButton("Ok", droidDialog -> droidDialog.dismiss());
                mensagem.show();
            }
        }

        int layoutId = R.layout.layout_cardview;
        AdapterCardView adapterCardView = new AdapterCardView(ConfiguraConexao.this, listaItens, layoutId, 1, 2.0F);
        adapterCardView.notifyDataSetChanged();
        // A new adapter is set on every call, so the list always reflects the file as just read.
        listView.setAdapter(adapterCardView);
    }

    private void salvarListaAtualizada() {
        // If creating the file fails, an error dialog is shown whose button closes the screen with
        // RESULT_CANCELED.
        if (!funcoes.CriaArquivo(funcoes.getDiretorioApp("coletor"), "urlbases.txt", true)) {
            mensagem = funcoes.mensagem(this, 0, "Erro de Permissão!", "APP sem permissão de acesso ao dispositivo! Contate o suporte");
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog droidDialog) {
                    droidDialog.dismiss();
                    finalizaActivity(RESULT_CANCELED);
                }
            });
            mensagem.show();
        }
        // The old file is deleted and each kept entry is written back one by one with a newline
        // appended, matching the save button's format; the first failed write closes the screen
        // with RESULT_CANCELED.
        funcoes.ApagarArquivo(funcoes.getDiretorioApp("coletor"), "urlbases.txt");

        for (int i = 0; i < listaArquivo.size(); i++) {
            if (!funcoes.GravarArquivo(ConfiguraConexao.this, funcoes.getDiretorioApp("coletor"), "urlbases.txt", listaArquivo.get(i) + "\n", true)) {
                finalizaActivity(RESULT_CANCELED);
                return;
            }
        }
        funcoes.mensagemRapida(ConfiguraConexao.this, 0, "Item excluído com sucesso!");
    }
}
