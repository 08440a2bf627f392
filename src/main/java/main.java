import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.generic.ClassGen;
import org.apache.bcel.generic.ConstantPoolGen;
import org.apache.bcel.generic.InstructionList;
import org.apache.bcel.generic.MethodGen;
import org.apache.bcel.generic.Type;

/**
 * A simple example of how to use BCEL to create a class from scratch. This
 * exemplar is used to illustrate how malformed class files can be created
 */
class main
{
	/**
	 * Writes BadClassFile.class into the working directory, replacing any existing file of that
	 * name.
	 */
	public static void main( String[] args ) throws Exception
	{
		// create a class which inherits from java.lang.Object
		ClassGen cg = new ClassGen( "BadClassFile", "java.lang.Object", null, org.apache.bcel.Constants.ACC_PUBLIC,
				new String[]
				{});

		// give it a default constructor which calls Object's ctor
		cg.addEmptyConstructor( org.apache.bcel.Constants.ACC_PUBLIC );

		// add a "public static void main(String[])" method
		ConstantPoolGen cp = cg.getConstantPool();
		InstructionList il = new InstructionList();
		// The method is built over il and cp, so instructions appended to il afterwards still
		// belong to it.
		org.apache.bcel.generic.MethodGen method = new MethodGen(
				org.apache.bcel.Constants.ACC_PUBLIC | org.apache.bcel.Constants.ACC_STATIC, // access
																																											// flags
				org.apache.bcel.generic.Type.VOID, // return type
				new Type[]
				{ // argument types
						new org.apache.bcel.generic.ArrayType( new org.apache.bcel.generic.ObjectType( "java.lang.String" ), 1 )
				}, null, // arg names
				"main", cg.getClassName(), // method,
																		// class
																		// names
				il, cp );

		// load a class constant with LDC and store it in local variable 1
		il.append( new org.apache.bcel.generic.LDC( cp.addClass( "java.lang.Object" ) ) );
		// Slot 0 holds args, so this store makes the method need two locals.
		il.append( new org.apache.bcel.generic.ASTORE( 1 ) );
		il.append( new org.apache.bcel.generic.RETURN() );

		// finalize method
		method.stripAttributes( true );
		// Both limits are computed from il as it stands, so they must follow the last append and
		// precede getMethod.
		method.setMaxStack();
		method.setMaxLocals();
		// Added before getJavaClass so the written class contains main.
		cg.addMethod( method.getMethod() );

		// finalize class and write it
		JavaClass clazz = cg.getJavaClass();
		saveBinaryFile_simple( clazz.getClassName() + ".class", clazz.getBytes() );
	}

	/**
	 * The quick and dirty way to save a binary file.
	 * 
	 * @param fileName
	 *            The binary file to be written.
	 * @param fileData
	 *            The data to be written.
	 */
	static void saveBinaryFile_simple(String fileName, byte[] fileData) throws IOException
	{
		FileOutputStream of = new FileOutputStream( fileName );
		of.write( fileData );
		of.close();
	}
}
