package br.com.ixrodor.coletor.funcoes;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;

import br.com.ixrodor.coletor.R;

public class DownloadAsync extends AppCompatActivity
{
    private ProgressDialog pDialog;

    // Declaracao da Variaveis
    private String urlDownload, arquivoDowload;

    private final Funcoes funcoes = new Funcoes();

    // Id do Dialog de Progresso
    private static final int CUSTOM_PROGRESS_DIALOG = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Chama Controles Tela
        setContentView(R.layout.layout_download_async);

        // Recursos para avisar a Tela que processo esta em execucao
        ProgressBar progressBar = (ProgressBar)findViewById(R.id.progressBar);

        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);

        // Recupera Dados Passados
        this.urlDownload = getIntent().getSerializableExtra("urlUpdate").toString();

        int tamanho = this.urlDownload.length();
        if (!this.urlDownload.substring(tamanho-1, tamanho).equals("/")) this.urlDownload = this.urlDownload + "/";

        this.arquivoDowload = getIntent().getSerializableExtra("arquivoUpdate").toString();

        // Chama Metodo que dispara Download Assincrono
        startDownload();
    }

    // Metodo que Inicia Download Assincrono
    private void startDownload()
    {
        // Verifica Conexao com a NET
        if (verificaConexao() == false)
        {
            // Mensagem de Informacao
            funcoes.mensagemRapida(this, 1, "Não há conexão de rede disponível!");

            // Finaliza Activity
            this.setResult(0, getIntent());
            finish();
        }
        else
        {
            // Executar Asynctask
            String url = this.urlDownload + this.arquivoDowload;
            new DownloadFileFromURL().execute(url);
        }
    }

    // Metodo que Verifica Conexao com a NET
    private boolean verificaConexao()
    {
        // Verifica Conexao com a NET
        ConnectivityManager conectivtyManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        return (conectivtyManager.getActiveNetworkInfo() != null && conectivtyManager.getActiveNetworkInfo().isAvailable() && conectivtyManager.getActiveNetworkInfo().isConnected());
    }

    // Metodo que Configura Dialog para Progress Bar Horizontal
    @Override
    protected Dialog onCreateDialog(int id)
    {
        switch (id)
        {
            case CUSTOM_PROGRESS_DIALOG:
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Executando Download. Por favor, aguarde!");
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progress_bar_horizontal));
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);

                // Mostra Dialog
                pDialog.show();
                return pDialog;

            default:
                return null;
        }
    }

    // Metodo que Executa Downloand Assincronamente
    class DownloadFileFromURL extends AsyncTask<String, String, String>
    {
        // Metodo que Inicia Mensagem de Progress Dialog
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            showDialog(CUSTOM_PROGRESS_DIALOG);
        }

        // Metodo que Realiza Download em Background
        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                String urlCompleta = params[0];

                // Abre Conexao
                URL url = new URL(urlCompleta);
                URLConnection conexion = url.openConnection();
                conexion.connect();

                // Obter tamanho do arquivo
                int lengthofFile = conexion.getContentLength();
                Log.d("ANDRO_ASYNC", "Length of file: " + lengthofFile);

                // Prepara Nome Arquivo para Download
                String downloadFileName = urlCompleta.substring(urlCompleta.lastIndexOf('/') + 1);
                StringTokenizer tokens = new StringTokenizer(downloadFileName, ".");
                String downloadFileNameTMP = tokens.nextToken() + ".TMP";

                // Prepara Diretorio Download
                String diretorioDownload = funcoes.getDiretorioDownload();

                // Apaga Arquivo
                funcoes.ApagarArquivo(diretorioDownload, downloadFileName);
                funcoes.ApagarArquivo(diretorioDownload, downloadFileNameTMP);

                // Entrada de Dados para Arquivo
                InputStream input = new BufferedInputStream(url.openStream());

                // Saida de Dados para Arquivo
                OutputStream output = new FileOutputStream(diretorioDownload + downloadFileNameTMP);

                byte[] data = new byte[1024];

                long total = 0;
                int count;

                // Executa Loop de Leitura dos Dados
                while ((count = input.read(data)) != -1)
                {
                    total += count;

                    // Publicando o Percentual do Progresso
                    publishProgress("" + (int)((total*100)/lengthofFile));

                    // Gravando no Arquivo
                    output.write(data, 0, count);
                }

                // Finalizando as Conexão
                output.flush();
                output.close();
                input.close();

                // Renomeia arquivo
                File arquivoTemporario = new File(diretorioDownload + downloadFileNameTMP);
                if (arquivoTemporario.exists())
                {
                    // Tratamento Mudanca Nome
                    File arquivoFinal = new File(diretorioDownload + downloadFileName);
                    arquivoTemporario.renameTo(arquivoFinal);

                    // Finaliza Activity
                    setResult(1, getIntent());
                    finish();
                }
                else
                {
                    // Finaliza Activity
                    setResult(0, getIntent());
                    finish();
                }
            }
            catch (Exception e)
            {
                // Finaliza Activity
                setResult(0, getIntent());
                finish();
            }
            return null;
        }

        // Metodo que Dispara Progress Dialog com Percentual do Download
        @Override
        protected void onProgressUpdate(String... value)
        {
            pDialog.setProgress(Integer.parseInt(value[0]));
            pDialog.setSecondaryProgress(Integer.parseInt(value[0]) + 5);
        }

        // Metodo executando após confrmmação do Download do Arquivo
        @Override
        protected void onPostExecute(String file_url)
        {
            // Barra de Progresso OFF
            dismissDialog(CUSTOM_PROGRESS_DIALOG);

            // Finaliza Activity
            setResult(1, getIntent());
            finish();
        }
    }
}
