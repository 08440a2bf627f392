/*
 * Checks that running main writes BadClassFile.class into the working directory, that the file
 * parses as a public class with a no-argument constructor and a static main made of three
 * instructions, and that loading it fails verification. The test first fills the file with junk,
 * then parses what main leaves behind and checks each structural detail before loading it.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.bcel.Const;
import org.apache.bcel.classfile.ClassParser;
import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.classfile.Method;
import org.apache.bcel.generic.Instruction;
import org.apache.bcel.generic.InstructionList;
import org.apache.bcel.generic.LDC;
import org.junit.Test;

/**
 * Runs the program as it is started, in surefire's working directory under target/.
 */
public class mainTest
{
	@Test
	public void writesAClassTheVerifierRejects() throws Exception
	{
		Path file = Paths.get( "BadClassFile.class" );
		// The 10000 zero bytes are longer than the expected class, so the size check below passes
		// only if main replaces the whole file rather than writing over its start.
		Files.write( file, new byte[10000] );
		main.main( new String[0] );

		JavaClass clazz = new ClassParser( file.toString() ).parse();
		assertEquals( clazz.getBytes().length, Files.size( file ) );
		assertEquals( "BadClassFile", clazz.getClassName() );
		assertEquals( "java.lang.Object", clazz.getSuperclassName() );
		assertTrue( clazz.isPublic() );
		Method[] methods = clazz.getMethods();
		assertEquals( 2, methods.length );
		assertEquals( "<init>()V", methods[0].getName() + methods[0].getSignature() );
		assertEquals( Const.ACC_PUBLIC, methods[0].getAccessFlags() );
		Method main = methods[1];
		assertEquals( "main([Ljava/lang/String;)V", main.getName() + main.getSignature() );
		assertEquals( Const.ACC_PUBLIC | Const.ACC_STATIC, main.getAccessFlags() );
		assertEquals( 1, main.getCode().getMaxStack() );
		// Two locals means slot 0 holds the args array and slot 1 is the target of ASTORE_1.
		assertEquals( 2, main.getCode().getMaxLocals() );
		assertNull( main.getLocalVariableTable() );
		Instruction[] code = new InstructionList( main.getCode().getCode() ).getInstructions();
		assertEquals( 3, code.length );
		assertEquals( "java.lang.Object",
				clazz.getConstantPool().constantToString( ( (LDC) code[0] ).getIndex(), Const.CONSTANT_Class ) );
		assertEquals( Const.ASTORE_1, code[1].getOpcode() );
		assertEquals( Const.RETURN, code[2].getOpcode() );

		URLClassLoader loader = new URLClassLoader( new URL[] { new File( "." ).toURI().toURL() } );
		// Passing true makes forName link and initialise the class, so the verifier runs now
		// rather than on first use.
		assertThrows( VerifyError.class, () -> Class.forName( "BadClassFile", true, loader ) );
	}
}
