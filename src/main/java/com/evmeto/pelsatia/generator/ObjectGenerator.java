/*
 * Emits, for one bean class, the source of an injector implementing IPelsaTiaInject for that bean.
 * The generated toObject creates a bean and sets its tag, server type and optional original
 * string. It then assigns each eligible field from the PelsaTia, using a getter chosen by the
 * field's declared type. toArray(PelsaTia[]) maps each element through toObject, while
 * toArray(String) parses a JSON array with fastjson instead. The text is assembled in source order
 * with JavaStringBuilder and written through the Filer under the bean's package.
 */
package com.evmeto.pelsatia.generator;

import com.evmeto.pelsatia.annotation.AliasKey;
import com.evmeto.pelsatia.annotation.DefaultValue;
import com.evmeto.pelsatia.annotation.InjectPelsaTia;
import com.evmeto.pelsatia.annotation.IsListData;
import com.evmeto.pelsatia.util.JavaStringBuilder;
import com.evmeto.pelsatia.util.ProcessorUtil;

import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Set;

import javax.annotation.processing.ProcessingEnvironment;
import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.Modifier;
import javax.lang.model.util.Elements;
import javax.tools.JavaFileObject;

/**
 * Writes "<Bean>$$PelsaTiaInjector", which fills a bean's fields from a PelsaTia and builds arrays
 * of such beans.
 */
public class ObjectGenerator {

    /**
     * jsonObject must be a class with a no-argument constructor reachable from its own package. It
     * also needs the methods the generated code calls on it: setTag, setPelsaTiaJniServerType,
     * setOriginalDanmuString, isNeedOriginalDanmuStr, and parsePelsaTia2List or parsePelsaTia2Obj
     * when used. Without these the generated file will not compile.
     */
    public static void generateObjectInjector(ProcessingEnvironment procEnv, Element jsonObject) {
        final Elements eleUtils = procEnv.getElementUtils();
        final String packageName = eleUtils.getPackageOf(jsonObject).getQualifiedName().toString();
        final String objectName = jsonObject.getSimpleName().toString();
        // For bean "RoomBean": array type "RoomBean[]", locals "roomBean" and "roomBeans", class
        // "RoomBean$$PelsaTiaInjector".
        final String tElement = objectName + "[]";
        final String tListElement = "List<" + objectName + ">";
        final String injectObjName = ProcessorUtil.lowerFirstLetter(objectName);
        final String injectArrayName = injectObjName + "s";
        final String injectClass = objectName + "$$PelsaTiaInjector";
        final JavaStringBuilder content = new JavaStringBuilder();

        content.addPackage(packageName);
        content.addImport("com.evmeto.pelsatia.injection.IPelsaTiaInject");
        content.addImport("com.evmeto.pelsatia.injection.PelsaTia");
        content.addImport("com.evmeto.pelsatia.injection.PelsaTiaInjection");
        // The generated file needs fastjson and the Android TextUtils class available to the
        // module that compiles it.
        content.addImport("com.alibaba.fastjson.JSON");
        content.addImport("android.text.TextUtils");
        content.addImport("java.util.List");
        content.appendNewline();

        content.declarePublicClass(injectClass, null, new String[]{"IPelsaTiaInject<" + objectName + ">"});

        content.appendIndent(1).appendOverride();
        // The generated method allocates an array of webRooms.length, so a null argument throws
        // and an empty one yields an empty array.
        content.appendIndent(1).declarePublicMethod(tElement, "toArray", new String[]{"PelsaTia[] webRooms"});
        content.appendIndent(2).appendString(tElement).appendChar(' ').appendString(injectArrayName).appendString(" = new ")
                .appendString(objectName).appendString("[webRooms.length]").endStatement();
        content.appendIndent(2).appendString("for (int i = 0; i < webRooms.length; i ++) {").appendNewline();
        content.appendIndent(3).appendString(injectArrayName).appendString("[i] = toObject(webRooms[i])").endStatement();
        content.appendIndent(2).appendString("}").appendNewline();
        content.appendIndent(2).appendReturn(injectArrayName);
        content.appendIndent(1).endBlockLine();
        content.appendNewline();

        content.appendIndent(1).appendOverride();
        content.appendIndent(1).declarePublicMethod(tElement, "toArray", new String[]{"String jsonStr"});
        // In the generated method, a null or empty string, a parse exception, or a null list from
        // parseArray all end in return null. Only a parsed list becomes an array, sized by
        // beans.size().
        content.appendIndent(2).appendString("if(!TextUtils.isEmpty(jsonStr)) {").appendNewline();
        content.appendIndent(3).appendString("try {").appendNewline();
        content.appendIndent(4).appendString(tListElement).appendString(" ").appendString("beans = JSON.parseArray(jsonStr, ")
                .appendString(objectName).appendString(".class)").endStatement();
        content.appendIndent(4).appendString("if (beans != null) {").appendNewline();
        content.appendIndent(5).appendString("return beans.toArray(new ")
                .appendString(objectName).appendString("[beans.size()])").endStatement();
        content.appendIndent(4).appendString("}").appendNewline();
        content.appendIndent(3).appendString("} catch (Exception e) {").appendNewline();
        content.appendIndent(3).appendString("}").appendNewline();
        content.appendIndent(2).appendString("}").appendNewline();
        content.appendIndent(2).appendString("return null").endStatement();
        content.appendIndent(1).appendString("}").endStatement();

        content.appendIndent(1).appendOverride();
        content.appendIndent(1).declarePublicMethod(objectName, "toObject", new String[]{"PelsaTia pelsaTia"});
        content.appendIndent(2).appendString(objectName).appendChar(' ').appendString(injectObjName)
                .appendString(" = new ")
                .appendString(objectName).appendString("()").endStatement();
        // Tag defaults to the simple class name when the annotation value is empty. The class must
        // carry InjectPelsaTia, or this throws during processing.
        String tagValue = jsonObject.getAnnotation(InjectPelsaTia.class).value();
        tagValue = tagValue.length() == 0 ? objectName : tagValue;
        content.appendIndent(2).appendString(injectObjName).appendString(".setTag(").appendQuoted(tagValue).appendString(")").endStatement();
        // The server type is always read under the fixed key "pelsaTiaJniServerType", whatever
        // annotations the fields carry.
        content.appendIndent(2).appendString(injectObjName).appendString(".setPelsaTiaJniServerType(pelsaTia.getInt(\"pelsaTiaJniServerType\"").appendString("))").endStatement();
        // Generated as a conditional: the bean's isNeedOriginalDanmuStr decides between the
        // PelsaTia string under "pelsaTiaOriginalString" and an empty string, so the getter is not
        // called when it returns false.
        content.appendIndent(2).appendString(injectObjName).appendString(".setOriginalDanmuString(").appendString(injectObjName).appendString(".isNeedOriginalDanmuStr() ?")
                .appendString("pelsaTia.getString(\"pelsaTiaOriginalString\")").appendString(": \"\")").endStatement();
        // getEnclosedElements lists only members declared in this class, so inherited fields are
        // not injected; methods and constructors are dropped by the kind check below.
        final List<? extends Element> fields = jsonObject.getEnclosedElements();

        for (Element field : fields) {
            if (field.getKind() != ElementKind.FIELD) continue;
            final Set<Modifier> modifiers = field.getModifiers();

            // The generated class assigns fields directly from outside the bean, so private fields
            // would not be accessible and final ones cannot be reassigned; static fields are
            // skipped as well.
            if (modifiers.contains(Modifier.PRIVATE) || modifiers.contains(Modifier.FINAL)
                    || modifiers.contains(Modifier.STATIC)) continue;
            final String fieldName = field.getSimpleName().toString();
            final AliasKey aliasKey = field.getAnnotation(AliasKey.class);
            // AliasKey wins when non-empty; otherwise the field name is the PelsaTia key.
            final String key = aliasKey == null || aliasKey.value().length() <= 0 ? fieldName : aliasKey.value();
            final DefaultValue dfValue = field.getAnnotation(DefaultValue.class);
            // The default is copied verbatim between double quotes as a second getter argument, so
            // it must be valid inside a Java string literal; an empty default counts as absent.
            // Example: for bean RoomBean, an int field "count" with DefaultValue("5") and no alias
            // gives roomBean.count = pelsaTia.getInt("count", "5").
            final String valueStr = dfValue == null || dfValue.value().length() <= 0 ? null : dfValue.value();
            final IsListData isListAnno = field.getAnnotation(IsListData.class);
            // An IsListData value of false, or no annotation at all, leaves the field to the type
            // checks below.
            final boolean isList = isListAnno != null ? isListAnno.value() : false;
            // The type mirror's string form is matched exactly: primitives read as "int", "float"
            // and so on, while boxed types and String appear by qualified name.
            final String typeName = field.asType().toString();

            // The list check comes first, so an IsListData field is parsed as a list whatever its
            // declared type.
            if (isList) {
                content.appendIndent(2).appendString(injectObjName).appendString(".").appendString(fieldName).appendString(" = ");
                content.appendString(injectObjName).appendString(".parsePelsaTia2List(pelsaTia, \"").appendString(key).appendString("\")").endStatement();
            } else if (typeName.equals("int") || typeName.equals("java.lang.Integer")) {
                content.appendIndent(2).appendString(injectObjName).appendString(".").appendString(fieldName).appendString(" = ");
                content.appendString("pelsaTia.getInt(\"").appendString(key).appendString("\"");
                if (valueStr != null) {
                    content.appendString(", \"").appendString(valueStr).appendString("\"");
                }
                content.appendString(")").endStatement();
            } else if (typeName.equals("float") || typeName.equals("java.lang.Float")) {
                content.appendIndent(2).appendString(injectObjName).appendString(".").appendString(fieldName).appendString(" = ");
                content.appendString("pelsaTia.getFloat(\"").appendString(key).appendString("\"");
                if (valueStr != null) {
                    content.appendString(", \"").appendString(valueStr).appendString("\"");
                }
                content.appendString(")").endStatement();
            } else if (typeName.equals("double") || typeName.equals("java.lang.Double")) {
                content.appendIndent(2).appendString(injectObjName).appendString(".").appendString(fieldName).appendString(" = ");
                content.appendString("pelsaTia.getDouble(\"").appendString(key).appendString("\"");
                if (valueStr != null) {
                    content.appendString(", \"").appendString(valueStr).appendString("\"");
                }
                content.appendString(")").endStatement();
            } else if (typeName.equals("long") || typeName.equals("java.lang.Long")) {
                content.appendIndent(2).appendString(injectObjName).appendString(".").appendString(fieldName).appendString(" = ");
                content.appendString("pelsaTia.getLong(\"").appendString(key).appendString("\"");
                if (valueStr != null) {
                    content.appendString(", \"").appendString(valueStr).appendString("\"");
                }
                content.appendString(")").endStatement();
            } else if (typeName.equals("java.lang.String")) {
                content.appendIndent(2).appendString(injectObjName).appendString(".").appendString(fieldName).appendString(" = ");
                content.appendString("pelsaTia.getString(\"").appendString(key).appendString("\"");
                if (valueStr != null) {
                    content.appendString(", \"").appendString(valueStr).appendString("\"");
                }
                content.appendString(")").endStatement();
            } else if (typeName.equals("com.evmeto.pelsatia.injection.PelsaTia")) {
                content.appendIndent(2).appendString(injectObjName).appendString(".").appendString(fieldName).appendString(" = ");
                content.appendString("pelsaTia;").endStatement();
            } else {
                // Every other type, boolean and short included, goes to parsePelsaTia2Obj with its
                // key.
                content.appendIndent(2).appendString(injectObjName).appendString(".parsePelsaTia2Obj(pelsaTia, \"").appendString(key).appendString("\")").endStatement();
            }
        }
        content.appendIndent(2).appendReturn(injectObjName);
        content.appendIndent(1).endBlockLine();
        content.appendCloseBrace();

        try {
            // The bean is passed as the originating element; for a bean in the unnamed package the
            // bare class name is used.
            final JavaFileObject sourceFile = procEnv.getFiler().createSourceFile(packageName.isEmpty() ? injectClass : packageName + "." + injectClass, jsonObject);
            final Writer writer = sourceFile.openWriter();

            writer.write(content.toString());
            writer.flush();
            writer.close();
        } catch (IOException e) {
            // ignore
        }
    }

}
