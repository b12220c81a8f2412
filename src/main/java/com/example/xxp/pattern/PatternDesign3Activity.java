/*
 * Shows a fixed, read-only page of text about the factory method pattern. onCreate sets the
 * layout, reads the launching intent's extras and uses the "title" extra as the screen title. It
 * then calls initView, which binds ten TextViews from the layout and hands off to initDate, which
 * fills them with hardcoded strings. The views form five heading/body pairs: definition,
 * structure, implementation, use cases and extension. Nothing in the class changes the text after
 * creation.
 */
package com.example.xxp.pattern;

import android.os.Bundle;
import android.widget.TextView;

import com.solvito.wantiku.R;
import com.example.xxp.BaseActivity;

public class PatternDesign3Activity extends BaseActivity {
	/**
	 * Filled from the intent extras "mId" and "id", each falling back to 1 when the caller did not
	 * put that extra.
	 */
	private int mId;
	/**
	 * Null when the intent carries no "title" extra, since this getStringExtra call takes no
	 * default value.
	 */
	private String title;
	private int id;

	/**
	 * Each heading view is paired with the body view that follows it. The pairs are bound in
	 * initView and given their text in initDate.
	 */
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
	/**
	 * initView runs last, after setContentLayout, because it looks up views by id from the
	 * activity's content.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_pattern_design3);
		mId = getIntent().getIntExtra("mId", 1);
		// Read as-is and passed to setTitle with no fallback text.
		title = getIntent().getStringExtra("title");
		id = getIntent().getIntExtra("id", 1);
		setTitle(title);
		initView();
	}

	/**
	 * Binds the five heading/body pairs by id and then calls initDate, which dereferences every
	 * field set here. If initDate ran before these lookups, or if findViewById returned null for
	 * an id, setText would throw a NullPointerException.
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
		initDate();
		
	}

	/**
	 * Sets all ten views to constant strings. Each body is built by joining literals with + and
	 * separating lines with \n, which the TextView shows as line breaks.
	 */
	private void initDate(){
		mDefinition.setText("工厂模式的定义与特点");
		// The blank line made by the extra "\n" separates the list of advantages from the
		// following paragraph on drawbacks.
		mDefinitionInfo.setText("工厂方法模式的主要优点有：\n" +
			"1. 用户只需要知道具体工厂的名称就可得到所要的产品，无须知道产品的具体创建过程；\n" +
			"2. 在系统增加新的产品时只需要添加具体产品类和对应的具体工厂类，无须对原工厂进行任何修改，满足开闭原则；\n"+"\n"+
			"其缺点是：每增加一个产品就要增加一个具体产品类和一个对应的具体工厂类，这增加了系统的复杂度。");
		mEffect.setText("工厂模式的结构");
		// This body names the four roles of the pattern, one per line, ahead of a closing sentence
		// set off by an empty line.
		mEffectInfo.setText("工厂方法模式由抽象工厂、具体工厂、抽象产品和具体产品等4个要素构成。本节来分析其基本结构和实现方法。\n" +
			"1. 模式的结构\n" +
			"工厂方法模式的主要角色如下。\n" +
			"抽象工厂（Abstract Factory）：提供了创建产品的接口，调用者通过它访问具体工厂的工厂方法 newProduct() 来创建产品。\n" +
			"具体工厂（ConcreteFactory）：主要是实现抽象工厂中的抽象方法，完成具体产品的创建。\n" +
			"抽象产品（Product）：定义了产品的规范，描述了产品的主要特性和功能。\n" +
			"具体产品（ConcreteProduct）：实现了抽象产品角色所定义的接口，由具体工厂来创建，它同具体工厂之间一一对应。\n" +"\n"+
			"其结构图如图所示。");
		mImplementation.setText("工厂模式的实现");
		// The body here is sample Java source kept only as display text: escaped \" pairs print as
		// quote marks, and the leading \n leaves a blank line above it. The app never compiles or
		// runs this code.
		mImplementationInfo.setText("\n根据图写出该模式的代码如下：\n" +
			"\n" +
			"package FactoryMethod;\n" +
			"public class AbstractFactoryTest\n" +
			"{\n" +
			"    public static void main(String[] args)\n" +
			"    {\n" +
			"        try\n" +
			"        {\n" +
			"            Product a;\n" +
			"            AbstractFactory af;\n" +
			"            af=(AbstractFactory) ReadXML1.getObject();\n" +
			"            a=af.newProduct();\n" +
			"            a.show();\n" +
			"        }\n" +
			"        catch(Exception e)\n" +
			"        {\n" +
			"            System.out.println(e.getMessage());\n" +
			"        }\n" +
			"    }\n" +
			"}\n" +
			"\n" +
			"//抽象产品：提供了产品的接口\n" +
			"interface Product\n" +
			"{\n" +
			"    public void show();\n" +
			"}\n" +
			"\n" +
			"//具体产品1：实现抽象产品中的抽象方法\n" +
			"class ConcreteProduct1 implements Product\n" +
			"{\n" +
			"    public void show()\n" +
			"    {\n" +
			"        System.out.println(\"具体产品1显示...\");\n" +
			"    }\n" +
			"}\n" +
			"\n" +
			"//具体产品2：实现抽象产品中的抽象方法\n" +
			"class ConcreteProduct2 implements Product\n" +
			"{\n" +
			"    public void show()\n" +
			"    {\n" +
			"        System.out.println(\"具体产品2显示...\");\n" +
			"    }\n" +
			"}\n" +
			"\n" +
			"//抽象工厂：提供了厂品的生成方法\n" +
			"interface AbstractFactory\n" +
			"{\n" +
			"    public Product newProduct();\n" +
			"}\n" +
			"\n" +
			"//具体工厂1：实现了厂品的生成方法\n" +
			"class ConcreteFactory1 implements AbstractFactory\n" +
			"{\n" +
			"    public Product newProduct()\n" +
			"    {\n" +
			"        System.out.println(\"具体工厂1生成-->具体产品1...\");\n" +
			"        return new ConcreteProduct1();\n" +
			"    }\n" +
			"}\n" +
			"\n" +
			"//具体工厂2：实现了厂品的生成方法\n" +
			"class ConcreteFactory2 implements AbstractFactory\n" +
			"{\n" +
			"    public Product newProduct()\n" +
			"    {\n" +
			"        System.out.println(\"具体工厂2生成-->具体产品2...\");\n" +
			"        return new ConcreteProduct2();\n" +
			"    }\n" +
			"}\n" +
			"\n" +
			"package FactoryMethod;\n" +
			"import javax.xml.parsers.*;\n" +
			"import org.w3c.dom.*;\n" +
			"import java.io.*;\n" +
			"class ReadXML1\n" +
			"{\n" +
			"    //该方法用于从XML配置文件中提取具体类类名，并返回一个实例对象\n" +
			"    public static Object getObject()\n" +
			"    {\n" +
			"        try\n" +
			"        {\n" +
			"            //创建文档对象\n" +
			"            DocumentBuilderFactory dFactory=DocumentBuilderFactory.newInstance();\n" +
			"            DocumentBuilder builder=dFactory.newDocumentBuilder();\n" +
			"            Document doc;                           \n" +
			"            doc=builder.parse(new File(\"src/FactoryMethod/config1.xml\"));        \n" +
			"            //获取包含类名的文本节点\n" +
			"            NodeList nl=doc.getElementsByTagName(\"className\");\n" +
			"            Node classNode=nl.item(0).getFirstChild();\n" +
			"            String cName=\"FactoryMethod.\"+classNode.getNodeValue();\n" +
			"            //System.out.println(\"新类名：\"+cName);\n" +
			"            //通过类名生成实例对象并将其返回\n" +
			"            Class<?> c=Class.forName(cName);\n" +
			"              Object obj=c.newInstance();\n" +
			"            return obj;\n" +
			"         }  \n" +
			"         catch(Exception e)\n" +
			"         {\n" +
			"                   e.printStackTrace();\n" +
			"                   return null;\n" +
			"         }\n" +
			"    }\n" +
			"}");
		// Heading for the use-case list in the body that follows; the heading and the body are set
		// as a pair, like the pairs above.
		mImplementation1.setText("工厂模式的应用场景");
		mImplementationInfo1.setText("工厂方法模式通常适用于以下场景。\n" +
			"1. 客户只知道创建产品的工厂名，而不知道具体的产品名。如 TCL 电视工厂、海信电视工厂等。\n" +
			"2. 创建对象的任务由多个具体子工厂中的某一个完成，而抽象工厂只提供创建产品的接口。\n" +
			"3. 客户不关心创建产品的细节，只关心产品的品牌。");
		mImplementation2.setText("工厂模式的扩展");
		// The trailing \n leaves an empty last line under the extension text, at the bottom of the
		// page.
		mImplementationInfo2.setText("当需要生成的产品不多且不会增加，一个具体工厂类就可以完成任务时，可删除抽象工厂类。这时工厂方法模式将退化到简单工厂模式，其结构图如图所示。\n" );
	}
}
