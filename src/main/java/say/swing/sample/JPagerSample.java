/*
 * Opens the text file named by the first argument, or a bundled sample resource when no argument
 * is given, and decodes it with the JISAutoDetect charset. It loads the text into a LessPager and
 * shows it in a frame that exits the program on close. Any failure along the way is only printed
 * as a stack trace.
 */
package say.swing.sample;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.text.PlainDocument;

import say.swing.JPager;

/**
 * JPagerのサンプルです。
 */
public class JPagerSample {
    static public void main(String[] args) {
        try {
            InputStream is;
            if (args.length > 0) {
                is = new FileInputStream(args[0]);
            } else {
                URL sampleTextURL = JPagerSample.class
                        .getResource("/say/swing/sample/sample.txt");
                is = sampleTextURL.openStream();
            }
            // JISAutoDetect picks among Japanese encodings from the bytes themselves, so the input
            // needs no declared charset.
            Reader reader = new InputStreamReader(is, "JISAutoDetect");
            BufferedReader br = new BufferedReader(reader);

            // LessPagerを開いてみる
            JPager pager = new LessPager();
            
            pager.setPreferredSize(new Dimension(600, 400));

            // テキストファイルを読み込ませる
            PlainDocument document = new PlainDocument();
            pager.read(br, document);
            
            // JPagerを表示してみる
            JFrame frame = new JFrame(JPager.class.getName());
            frame.getContentPane().add(pager, BorderLayout.CENTER);
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            // pack sizes the frame from the pager's preferred size set above, giving a 600 by 400
            // pixel pager area.
            frame.pack();
            frame.show();

            // テキストエリアにフォーカスを移動させる。
            pager.getTextArea().requestFocus();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
