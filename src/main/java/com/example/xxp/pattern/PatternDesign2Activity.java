/*
 * Displays fixed explanatory text about the prototype pattern as five heading and body pairs of
 * TextViews. onCreate sets the layout and the title from the "title" extra, then initView binds
 * the ten views and calls initDate. initDate writes every heading and body from constant strings,
 * and the text does not depend on any extra. The layout must be set before findViewById, and the
 * views must be found before initDate writes to them.
 */
package com.example.xxp.pattern;

import android.os.Bundle;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.example.xxp.BaseActivity;

public class PatternDesign2Activity extends BaseActivity {

    private int mId;
    private String title;
    private int id;

    private TextView mDefinition;
    private TextView mDefinitionInfo;
    private TextView mEffect;
    private TextView mEffectInfo;
    private TextView mImplementation;
    private TextView mImplementationInfo;
    private TextView mImplementation1;
    private TextView mImplementationInfo1;
    private TextView mImplementation2;
    private TextView mImplementationInfo2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_pattern_design2);
        // Reads the keys PatternAListActivity puts on its Intent: "mId" for the section, "title"
        // and "id" for the item, with 1 as the default for both numbers.
        mId = getIntent().getIntExtra("mId", 1);
        title = getIntent().getStringExtra("title");
        id = getIntent().getIntExtra("id", 1);

        setTitle(title);
        initView();
    }

    /**
     * Each field is paired with one resource id in the content layout; a field whose id is not
     * found in that layout stays null and fails when initDate sets its text.
     */
    private void initView() {
        mDefinition = (TextView) findViewById(R.id.definition);
        mDefinitionInfo = (TextView) findViewById(R.id.definition_info);
        mEffect = (TextView) findViewById(R.id.effect);
        mEffectInfo = (TextView) findViewById(R.id.efect_info);
        mImplementation = (TextView) findViewById(R.id.implementation);
        mImplementationInfo = (TextView) findViewById(R.id.implementation_info);
        mImplementation1 = (TextView) findViewById(R.id.implementation1);
        mImplementationInfo1 = (TextView) findViewById(R.id.implementation_info1);
        mImplementation2 = (TextView) findViewById(R.id.implementation2);
        mImplementationInfo2 = (TextView) findViewById(R.id.implementation_info2);

        // Runs last, after every view lookup, because it writes into all ten fields.
        initDate();
    }

    private void initDate() {
        mDefinition.setText("原型模式的定义与特点");
        mDefinitionInfo.setText("原型（Prototype）模式：用一个已经创建的实例作为原型，通过复制该原型对象来创建一个和原型相同或相似的新对象。在这里，原型实例指定了要创建的对象的种类。用这种方式创建对象非常高效，根本无须知道对象创建的细节。");

        mEffect.setText("原型模式的结构");
        // The items are joined with "\n" so each one shows on its own line, and the double "\n"
        // leaves a blank line before the closing sentence.
        mEffectInfo.setText("1. 抽象原型类：规定了具体原型对象必须实现的接口。\n" +
                "2. 具体原型类：实现抽象原型类的 clone() 方法，它是可被复制的对象。\n" +
                "3. 访问类：使用具体原型类中的 clone() 方法来复制新的对象。\n\n" +
                "其结构图如图所示。");

        mImplementation.setText("原型模式的实现");
        // The sample code is only displayed, not run: escaped quotes and "\n" breaks keep its line
        // layout inside the TextView.
        mImplementationInfo.setText("原型模式的克隆分为浅克隆和深克隆，Java 中的 Object 类提供了浅克隆的 clone() 方法，" +
                "具体原型类只要实现 Cloneable 接口就可实现对象的浅克隆，这里的 Cloneable 接口就是抽象原型类。" +
                "其代码如下：\n" +
                "纯文本复制\n" +
                "//具体原型类\n" +
                "class Realizetype implements Cloneable\n" +
                "{\n" +
                "    Realizetype()\n" +
                "    {\n" +
                "        System.out.println(\"具体原型创建成功！\");\n" +
                "    }\n" +
                "    public Object clone() throws CloneNotSupportedException\n" +
                "    {\n" +
                "        System.out.println(\"具体原型复制成功！\");\n" +
                "        return (Realizetype)super.clone();\n" +
                "    }\n" +
                "}\n" +
                "//原型模式的测试类\n" +
                "public class PrototypeTest\n" +
                "{\n" +
                "    public static void main(String[] args)throws CloneNotSupportedException\n" +
                "    {\n" +
                "        Realizetype obj1=new Realizetype();\n" +
                "        Realizetype obj2=(Realizetype)obj1.clone();\n" +
                "        System.out.println(\"obj1==obj2?\"+(obj1==obj2));\n" +
                "    }\n" +
                "}");

        mImplementation1.setText("原型模式的应用场景");
        // Two numbered conditions, one per line, describing when copying an existing object fits
        // better than building a new one.
        mImplementationInfo1.setText("1. 对象之间相同或相似，即只是个别的几个属性不同的时候。\n" +
                "2. 对象的创建过程比较麻烦，但复制比较简单的时候。");

        mImplementation2.setText("原型模式的扩展");
        // Describes a manager that keeps several prototypes in a HashMap and returns copies
        // through get(String id).
        mImplementationInfo2.setText("原型模式可扩展为带原型管理器的原型模式，它在原型模式的基础上增加了一个原型管理器 PrototypeManager 类。" +
                "该类用 HashMap 保存多个复制的原型，Client 类可以通过管理器的 get(String id) 方法从中获取复制的原型。" +
                "其结构图如图所示。");

    }
}
